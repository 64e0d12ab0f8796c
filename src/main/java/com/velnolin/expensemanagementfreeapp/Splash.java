/*
 * Launch screen: it plays the logo animations, a spinner rotation and a welcome sound, then after
 * a fixed delay prepares storage and routes the user. The delayed task creates the app folders on
 * external storage and copies the English OCR trained-data asset into them if it is missing. It
 * then reads two preference values: the "RanBefore" flag written by the last tour page and the
 * mobile number saved by Registration. These choose between the tour, Home and MainActivity.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Splash extends Activity {
	private static final float ROTATE_FROM = 0.0f;
	/**
	 * Rotating from 0 to -3600 degrees gives ten counterclockwise turns over the 5000 ms duration
	 * set below.
	 */
	private static final float ROTATE_TO = -3600.0f;
	
	/**
	 * Computed once when the class loads; the data directory and tessdata folder are nested under
	 * this external storage path.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ "EXPENSE Management";
    public static final String TESSBASE_PATH = PATH +"/tesseract";
    private static final String DEFAULT_LANGUAGE = "eng";
    
    private static final String IMAGE_DIRECTORY_NAME = "EXPENSE Management";
	
	private ImageView imgLogo;
	private ImageView imgSpin;
	
	private Animation myAnimation;
	private Animation myAnimation2;
	
	// Splash screen timer
	private static int SPLASH_TIME_OUT = 5000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
		setContentView(R.layout.layout_splash);
		
		imgLogo = (ImageView)findViewById(R.id.imgLogo);
		imgSpin = (ImageView)findViewById(R.id.imgSpin);
		
		myAnimation = AnimationUtils.loadAnimation(this, R.anim.em_anim);
		myAnimation2 = AnimationUtils.loadAnimation(this, R.anim.em_fade_in);
		
		imgLogo.startAnimation(myAnimation);
		imgLogo.startAnimation(myAnimation2);
		
		RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		r.setDuration(5000);
		r.setRepeatCount(0);
		
		imgSpin.startAnimation(r);
		
		// Play welcome sound
		MediaPlayer mp = MediaPlayer.create(this, R.raw.welcome_to_expense_management);
		// Releases the player once playback ends, so nothing holds the media resources after the
		// sound finishes.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		
		
		// new Handler to start the next Activity
		// and close this Splash-Screen after some seconds.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// the user left the splash screen with back
				if (isFinishing()) {
					return;
				}
				// Ordered parent first so that each mkdirs builds on the previous one; the loop
				// stops at the first failure and the remaining folders are not attempted.
				String[] paths = new String[] { PATH, TESSBASE_PATH, TESSBASE_PATH + "/tessdata/" };
				for (String path : paths) {
					File dir = new File(path);
					if (!dir.exists()) {
						if (!dir.mkdirs()) {
							Log.v("Copy", "ERROR: Creation of directory " + path + " on sdcard failed");
							break;
						} else {
							Log.v("Copy", "Created directory " + path + " on sdcard");
						}
					}
				}
			
				// Copy the lang.traineddata file shipped with the app (in assets folder)
	            if (!(new File(TESSBASE_PATH + "/tessdata/" + DEFAULT_LANGUAGE + ".traineddata")).exists()) {
	                try {
	                    AssetManager assetManager = getAssets();
	                    InputStream in = assetManager.open("tessdata/" + DEFAULT_LANGUAGE + ".traineddata");
	                    OutputStream out = new FileOutputStream(TESSBASE_PATH + "/tessdata/" + DEFAULT_LANGUAGE + ".traineddata");
	
	                    // Transfer bytes from in to out
	                    byte[] buf = new byte[1024];
	                    int len;
	                    // read returns -1 at end of stream, which ends the loop; each pass writes
	                    // exactly the bytes read, up to 1024.
	                    while ((len = in.read(buf)) > 0) {
	                        out.write(buf, 0, len);
	                    }
	                    in.close();
	                    out.close();
	
	                    Log.v("Copy", "Copied " + DEFAULT_LANGUAGE + " traineddata");
	                } catch (IOException e) {
	                    Log.e("Copy", "Was unable to copy " + DEFAULT_LANGUAGE + " traineddata " + e.toString());
	                    // Deletes any partly written file so the existence check above retries the
	                    // copy on the next launch.
	                    new File(TESSBASE_PATH + "/tessdata/" + DEFAULT_LANGUAGE + ".traineddata").delete();
	                }
	            }
				
				
				// Check the condition for starting Activity
	            // if condition TRUE (first run), then start the swipe screens
				if (getBooleanStatus()){
					Intent intent = new Intent(Splash.this, SwipeScreens.class);
					startActivity(intent);
					
					finish();				
				}else{
					String mobileNo = getMobileNo();
					if(mobileNo == null){
						//If there is no mobile number, then start this activity 
			            Intent intent = new Intent(Splash.this, Home.class);
			            startActivity(intent);
			            finish();
						
					}else{
			            //If there is a mobile number, then start this activity
			            Intent intent = new Intent(Splash.this, MainActivity.class);
			            startActivity(intent);
			            finish();
						
					}
				}
			}
		}, SPLASH_TIME_OUT);
	}
	

    public boolean getBooleanStatus() {

        // Defaults to true when nothing has been stored, so a fresh install starts with the swipe
        // tour.
        boolean ranBefore = getSharedPreferences("ChkBoolean", MODE_PRIVATE).getBoolean("RanBefore", true);

        return ranBefore;

    }
    
    public String getMobileNo() {
    	// Returns null until Registration has saved a number after a successful registration.
    	String mobileNo = getSharedPreferences("MobilePref", MODE_PRIVATE).getString("MobileNo", null);
    	
    	return mobileNo;

    }
}
