/*
 * Shows the about screen: it slides in from the top, inflates its layout and tints the action bar
 * with the same color the help and log-out screens use.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

public class ActionAbout extends Activity
{
	@Override
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	 // Set right after super.onCreate so the transition applies to this launch.
    	 overridePendingTransition(R.anim.abc_slide_in_top,
	         R.anim.abc_slide_out_bottom);
    	setContentView(R.layout.activity_action_about);
    	
    	ActionBar ab = getActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);
    }
	
}
