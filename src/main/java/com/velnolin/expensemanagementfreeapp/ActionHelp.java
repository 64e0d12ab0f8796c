/*
 * Lets the user write feedback and hands it to an email app. onCreate loads a banner ad, starts
 * loading an interstitial, then wires the send button. A click shows the interstitial if one is
 * loaded, or else builds the email at once. When a shown interstitial closes, the listener loads
 * the next ad and builds the same email. In both paths the keyboard is hidden, a chooser opens and
 * the activity finishes.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActionHelp extends Activity {
	
	AdView adView;
	/**
	 * Loaded ahead of time by requestNewInterstitial; a send click shows it only when isLoaded()
	 * is true.
	 */
	InterstitialAd mInterstitialAd;
	
	private EditText editTextName;
	private EditText editTextEmail;
	private EditText editTextSubject;
	private EditText editTextContent;
	private Button btnSendFeedback;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	 overridePendingTransition(R.anim.abc_slide_in_top,
	         R.anim.abc_slide_out_bottom);
    	setContentView(R.layout.activity_action_help);
    	
    	ActionBar ab = getActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);
    	
    	 adView = (AdView) this.findViewById(R.id.adView);
         AdRequest adRequest = new AdRequest.Builder().build();
         adView.loadAd(adRequest);
         
         mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		// Starts the first load now so an ad may be ready by the time the user taps send.
		requestNewInterstitial();

		editTextName = (EditText) findViewById(R.id.editTextName);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		editTextSubject = (EditText) findViewById(R.id.editTextSubject);
		editTextContent = (EditText) findViewById(R.id.editTextContent);
		btnSendFeedback = (Button) findViewById(R.id.btnSendfeedback);
		
		btnSendFeedback.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		btnSendFeedback.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(final View v) {
				// When no ad is loaded yet, the email goes out straight away instead of waiting.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
				hideSoftKeyBoardOnTabClicked(v);
				final Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
				email.putExtra(android.content.Intent.EXTRA_CC, new String[] { "copy@mail.example" });
				// The subject takes the name upper-cased with the default locale; a name of ann
				// gives "Feedback : from: ANN".
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback : from: "
								+ editTextName.getText().toString().toUpperCase());
				// The body puts each field in its own block separated by blank lines; only the
				// name is upper-cased, and the other fields go in as typed, empty ones included.
				email.putExtra(
								android.content.Intent.EXTRA_TEXT,
								"Name :  "
										+ editTextName.getText().toString().toUpperCase()
										+ "\n\nEmail Id :  "
										+ editTextEmail.getText().toString()
										+ "\n\nSubject :  "
										+ editTextSubject.getText().toString()
										+ "\n\nContent Description :  "
										+ editTextContent.getText().toString() + "\n\n ");
				startActivity(Intent.createChooser(email,"Send your VALUABLE feedback..!!"));
				// Finishing once the chooser is started means returning leads to the previous
				// screen, not back to the filled form.
				ActionHelp.this.finish();
				}
				
				// Replaced on every click, whichever branch ran, so a closed ad runs this handler
				// with the view from the latest click.
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						// Loads the next interstitial first so a later click can show another ad.
						requestNewInterstitial();

						hideSoftKeyBoardOnTabClicked(v);
						final Intent email = new Intent(android.content.Intent.ACTION_SEND);
						email.setType("text/plain");
						email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
						email.putExtra(android.content.Intent.EXTRA_CC, new String[] { "copy@mail.example" });
						email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback : from: "
								+ editTextName.getText().toString().toUpperCase());
						email.putExtra(
								android.content.Intent.EXTRA_TEXT,
								"Name :  "
										+ editTextName.getText().toString().toUpperCase()
										+ "\n\nEmail Id :  "
										+ editTextEmail.getText().toString()
										+ "\n\nSubject :  "
										+ editTextSubject.getText().toString()
										+ "\n\nContent Description :  "
										+ editTextContent.getText().toString() + "\n\n ");
						startActivity(Intent.createChooser(email,"Send your VALUABLE feedback..!!"));
						ActionHelp.this.finish();
					}});
			}

			// Hides the keyboard for the window that holds the clicked view, unless the keyboard
			// was shown with SHOW_FORCED.
			private void hideSoftKeyBoardOnTabClicked(View v) {
				if (v != null && ActionHelp.this != null) {
					InputMethodManager imm = (InputMethodManager) ActionHelp.this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Each call builds a fresh request, and isLoaded() stays false until this load completes.
		mInterstitialAd.loadAd(adRequest);
	}

}
