/*
 * Activity that shows OCR text received through the "imgOCR" intent extra in a scrollable view,
 * with a banner ad and an interstitial ad. Tapping Done shows the interstitial if it is loaded,
 * and the ad's close listener then shows the same trial-info dialog that is shown directly when no
 * ad is ready. In that dialog, OK opens Home and finishes this activity, while Cancel only
 * dismisses it. The back button returns to PhotoProcessingActivity, and the overflow menu opens
 * the help and about screens.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class OCRedText extends Activity {
	
	private TextView txtOCR;
	private Button btnDone;
	
	/**
	 * Inside the anonymous listeners, `this` refers to the listener, so dialogs are built with
	 * this captured activity context.
	 */
	final Context context = this;
	
	AdView adView;
	
	InterstitialAd mInterstitialAd;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set above and below animation,in and out
		overridePendingTransition(R.anim.abc_slide_in_top,
				R.anim.abc_slide_out_bottom);
		setContentView(R.layout.layout_ocred_text);
		
		/************************Banner ads of AdMob goes here********************/
		
		adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		/**************** for interstitial ads of AdMob goes here ****************/
        
        mInterstitialAd = new InterstitialAd(this);
	    // set the ad unit ID
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");  

	    // The ad is preloaded at start-up so it may already be loaded when Done is tapped.
	    requestNewInterstitial();
		
		ActionBar ab = getActionBar();
		
		 ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		 ab.setBackgroundDrawable(colorDrawable);
		
		txtOCR = (TextView) this.findViewById(R.id.txtOCR);
		
		// The movement method lets the TextView scroll long OCR output on its own, without a
		// ScrollView around it.
		txtOCR.setMovementMethod(new ScrollingMovementMethod());
		
		String textOCR = getIntent().getStringExtra("imgOCR");
		
		txtOCR.setText(textOCR);
		
		btnDone = (Button)this.findViewById(R.id.btnDone);
		
		btnDone.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		btnDone.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// If an ad is ready, the dialog is deferred to onAdClosed below; in both cases the
				// user sees the ad, if any, before the dialog.
				if(mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					alertDialogBuilder.setTitle("Some Info!");

					// set dialog message
					alertDialogBuilder
							.setMessage("Hello there,\n \nThis is just a trial part over OCR performance in terms of this 'EM' product.\n \nSo you will only able to check the output of OCRed text from the receipt.\n \nBut you can neither upload it to database nor save as a PDF file! So for that purpose, and for having full access you must have to register yourself first!\n \nThen you will also be able to generate an EXCEL Sheet report of spent expense too, and also the functionalities like printing and reporting are only available for registered user!\n \nSo kindly log in and have facilities like universal database upload and storage and retrieve and a PDF file saving in your smart phone, after OCR performance.\n \nThanks!")
							.setCancelable(false)
							.setPositiveButton(
									"OK! Got it",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											Intent intent = new Intent(OCRedText.this,Home.class);
											startActivity(intent);
											
											finish();
											finish();
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		});
		
		// After loading the next ad, this repeats the dialog from the Done handler, so the two
		// copies must be changed together.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				requestNewInterstitial();
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				alertDialogBuilder.setTitle("Some Info!");

				// set dialog message
				alertDialogBuilder
						.setMessage("Hello there,\n \nThis is just a trial part over OCR performance in terms of this 'EM' product.\n \nSo you will only able to check the output of OCRed text from the receipt.\n \nBut you can neither upload it to database nor save as a PDF file! So for that purpose, and for having full access you must have to register yourself first!\n \nThen you will also be able to generate an EXCEL Sheet report of spent expense too, and also the functionalities like printing and reporting are only available for registered user!\n \nSo kindly log in and have facilities like universal database upload and storage and retrieve and a PDF file saving in your smart phone, after OCR performance.\n \nThanks!")
						.setCancelable(false)
						.setPositiveButton(
								"OK! Got it",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(OCRedText.this,Home.class);
										startActivity(intent);
										
										finish();
										finish();
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
	
	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);   
	}
	
	/**
	 * Back is replaced by an explicit jump to PhotoProcessingActivity, and this activity is
	 * finished so it does not stay on the stack.
	 */
	@Override
	public void onBackPressed() {
		
		Intent intent=new Intent(OCRedText.this,PhotoProcessingActivity.class);
		startActivity(intent);
		finish();
	}

	/*********************** for overflow navigation control section ****************************/
	
	// to create the button functionality of navigation button item

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_main_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// b starts true so that the help and about items count as handled; any other item is
		// passed to the superclass.
		boolean b = true;

		switch (itemId) {

		case R.id.action_help:
			Intent intent3 = new Intent(OCRedText.this, ActionHelp.class);
			startActivity(intent3);
			break;

		case R.id.action_about:
			Intent intent2 = new Intent(OCRedText.this, ActionAbout.class);
			startActivity(intent2);
			break;

		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}
}
