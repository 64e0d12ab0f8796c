/*
 * Shows a spinning progress bar with a text view, then after four seconds loads the vendor's site
 * into a WebView. At the same moment it hides the bar and the text and shows a note. The delayed
 * Runnable is posted from onCreateView and works on views of the inflated root, which is why
 * rootView is final.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.ActionBar;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class D_Website extends Fragment {

	WebView webView;
	TextView tv, txtNote;
	ProgressBar pb;

	private static final float ROTATE_FROM = 0.0f;
	/**
	 * Negative means counterclockwise: ten full turns, -3600 degrees.
	 */
	private static final float ROTATE_TO = -10.0f * 360.0f;

	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**** To show Title bar with backgroundDrawable ****/
		final View rootView = inflater.inflate(

		R.layout.activity_d__website, container, false);

		ActionBar ab = getActivity().getActionBar();

		ColorDrawable colorDrawable = new ColorDrawable(
				Color.parseColor("#f88f6c"));

		ab.setBackgroundDrawable(colorDrawable);

		tv = (TextView) rootView.findViewById(R.id.textView1);
		txtNote = (TextView) rootView.findViewById(R.id.txtNote);

		pb = (ProgressBar) rootView.findViewById(R.id.pb);

		// Both pivot values of 0.5 relative to the view put the pivot at the bar's center, so it
		// spins in place.
		RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		// The full animation takes 5 s, or 2 turns per second, but the bar is hidden after 4 s, so
		// about 8 of the 10 turns are shown.
		r.setDuration(5 * 1000);
		// A repeat count of zero plays the animation once.
		r.setRepeatCount(0);
		pb.startAnimation(r);

		/*--------- show the web page after 4 seconds ----------*/

		Handler handler = new Handler();
		// The Handler is created on the thread running onCreateView, so the Runnable runs on that
		// thread's looper after 4000 ms.
		handler.postDelayed(new Runnable() {
			public void run() {

				/*************** WebView initilisations ********************/

				webView = (WebView) rootView.findViewById(R.id.webView1);
				webView.loadUrl("http://www.app-vendor.example");
				pb.setVisibility(View.GONE);  // progress bar
				tv.setText("");
				tv.setVisibility(View.GONE);
				txtNote.setVisibility(View.VISIBLE);
			}
		}, 4000);

		return rootView;

	}
}
