/*
 * First swipe page of the intro tour: inflates its layout, starts a frame animation on the camera
 * hint image, and shows a long notice dialog each time its view is created. newInstance only
 * builds a new fragment and uses nothing from the context. The dialog helper gives the notice a
 * single button that just closes it, so the animation keeps running underneath.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Screen1 extends Fragment{
    /**
     * Create a new instance of {@link Screen1} fragment.
     *
     * @param context The application's context.
     * @return The newly created {@link Screen1}.
     */
    public static Fragment newInstance(Context context) {
        Screen1 f = new Screen1();

        return f;
    }

    /**
     * Because the dialog is raised here rather than once per fragment, it appears again whenever
     * the view is rebuilt, for example after a configuration change.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_screen1, null);
        ImageView img	= (ImageView)root.findViewById(R.id.camera_tips);
        // The drawable must be an animation list, because getBackground is cast to
        // AnimationDrawable on the next line; any other type throws ClassCastException.
        img.setBackgroundResource(R.drawable.anim_camera);
    	AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
    	frameAnimation.start();
    	
    	// The last argument has no effect on how showAlertDialog builds the dialog.
    	showAlertDialog(getActivity(), "Please Note this, it is IMPORTANT!", "Whenever you want to change the device for your account, then first of all you are suggested to go to Settings then Delete Account first, then only your current device will be disabled and you will be able to access account in new device.\n\nAnd don't worry at all about your Data, as they will be securely stored on DataBase, and you will be able to get those data on your new device too, so stay tuned! So at no cost, your receipt data and its confidentiality will be affected!\n\nThis version 1.29.7 is first version, and somehow this application won't give perfect output for long bills exceeded more than 10 to 15 items on receipt.\n\nWe are working on implementing such scenario where user can have robustness of the extracted text in output. And if you find any misplaced character when output is extracted, then you can make corrections in it.\n\nWe really hope to give you best service in future in terms of perfect robust output, such an eye-caching clarity of receipt snap.\n\nThese all declarations doesn't mean that, this version is not capable enough to give an output. Its' not true. The output will be there, you can perform any functionality provided within this app, but the next version will be more satisfactory in terms of long bills handling, clarity in output, etc.!\n\nSo, stay tuned with us on social platform and help us to help you by providing feedback!\n\nFor any query, or further assistance just email us on support@app.example and we will respond you on ASAP basis.\n\nThe official website is www.app.example\n\nThis application contains two types of versions, and that are, A free version with few less functionality and A paid version will be a complete EM app!\n\nBy clicking on below button, you agree the terms and conditions of 'The Team Sample Studio' and ALL RIGHTS ARE RESERVERED BY '© The Team Sample Studio', Thank you.", false);
    	
        return root;
    }

    /**
     * Builds a dialog whose only button, "OKAY!", has an empty handler, so tapping it just
     * dismisses the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OKAY!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        // Showing Alert Message
        alertDialog.show();
    }
}
