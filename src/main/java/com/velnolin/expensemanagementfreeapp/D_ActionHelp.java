/*
 * Fragment version of the feedback form: it inflates its layout, loads a banner and an
 * interstitial ad, tints the host activity's action bar and wires the send button. A click shows
 * the interstitial if one is loaded; otherwise it builds the email and opens a chooser right away.
 * When a shown ad closes, the listener loads the next ad and sends the same email. The fragment is
 * not finished afterwards, so both paths empty the four fields instead.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class D_ActionHelp extends Fragment {
	
	AdView adView;
	InterstitialAd mInterstitialAd;
	
	private EditText editTextName;
	private EditText editTextEmail;
	private EditText editTextSubject;
	private EditText editTextContent;
	private Button btnSendFeedback;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View rootView = inflater.inflate(	R.layout.activity_d__action_help, container, false);
		
		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        // Takes the host activity as its context, so this must run while the fragment is attached.
        mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		requestNewInterstitial();
		
		// The bar belongs to the host activity, so the color set here stays when the fragment
		// changes.
		ActionBar ab = getActivity().getActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);
    	 
		editTextName = (EditText) rootView.findViewById(R.id.editTextName);
		editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
		editTextSubject = (EditText) rootView.findViewById(R.id.editTextSubject);
		editTextContent = (EditText) rootView.findViewById(R.id.editTextContent);
		btnSendFeedback = (Button) rootView.findViewById(R.id.btnSendfeedback);
		
		btnSendFeedback.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		btnSendFeedback.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(final View v) {
				
				// Without a loaded ad, the email is built and the form is reset in the same click.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
				hideSoftKeyBoardOnTabClicked(v);
				final Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
				email.putExtra(android.content.Intent.EXTRA_CC, new String[] { "copy@mail.example" });
				// The subject carries the name upper-cased with the default locale; ann gives
				// "Feedback : from: ANN".
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback : from: "
								+ editTextName.getText().toString().toUpperCase());
				// The fields are read before the reset below, so the email keeps what the user
				// typed.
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
				
				// Clears the form because the fragment stays on screen after the chooser opens.
				editTextName.setText("");
				editTextEmail.setText("");
				editTextSubject.setText("");
				editTextContent.setText("");
				}
				
				// Set again on every click, after show() when an ad was ready, so closing that ad
				// runs this handler with the latest clicked view.
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						// Reloading first lets the next click show a fresh ad.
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
						
						// Same reset as the no-ad path.
						editTextName.setText("");
						editTextEmail.setText("");
						editTextSubject.setText("");
						editTextContent.setText("");
					}
				});
			}

			// Checks getActivity() because the keyboard service comes from the host, which is null
			// once the fragment is detached.
			private void hideSoftKeyBoardOnTabClicked(View v) {
				if (v != null && getActivity() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
        return rootView;
	}
	/**
	 * Shared by onCreateView and the close handler to start a new interstitial load.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

}
