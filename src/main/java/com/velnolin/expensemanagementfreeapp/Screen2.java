/*
 * Second swipe page of the intro tour: newInstance returns a fresh fragment, and onCreateView
 * inflates the layout and starts the gallery hint frame animation on its image.
 */
package com.velnolin.expensemanagementfreeapp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Screen2 extends Fragment{
    public static Fragment newInstance(Context context) {
        Screen2 f = new Screen2();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_screen2, null);
        ImageView img	= (ImageView)root.findViewById(R.id.gallery_tips);
        img.setBackgroundResource(R.drawable.anim_gallery);
    	// The cast only works if anim_gallery is an animation list; start is called before the
    	// view is attached, so playback begins as soon as it is shown.
    	AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
    	frameAnimation.start();
    	
        return root;
    }
}
