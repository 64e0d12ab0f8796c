/*
 * Final swipe page of the intro tour: it plays the go-ahead animation and offers a start button.
 * The button opens Home, records in preferences that the tour has been seen, and closes the
 * activity hosting the tour, so Splash skips the tour on later launches.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class ScreenN extends Fragment{
    public static Fragment newInstance(Context context) {
        ScreenN f = new ScreenN();
        
        return f;
    }

    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_screen_n, null);
        ImageView img	= (ImageView)root.findViewById(R.id.go_ahead_tips);
        img.setBackgroundResource(R.drawable.anim_go_ahead);
    	AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
    	frameAnimation.start();
    	
    	Button btn		= (Button)root.findViewById(R.id.start_tour);
    	// setBackground exists only from API 16, which is why NewApi is suppressed on this method.
    	btn.setBackground(getResources().getDrawable(R.drawable.buttonselector));

        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Home.class);
				startActivity(intent);
				// Storing false under "RanBefore" makes Splash.getBooleanStatus return false, so
				// later launches go to Home or MainActivity instead of the tour.
				setBooleanStatus(false);
				getActivity().finish();
			}
		});
    	
        return root;

    }

    /**
     * Writes to the "ChkBoolean" file that Splash reads with a default of true, so the tour shows
     * until this runs once.
     */
    public void setBooleanStatus(boolean value) {
        FragmentActivity activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences("ChkBoolean", Context.MODE_PRIVATE); 
    	SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("RanBefore", value);
        editor.commit();
    }
}
