/*
 * Shows the guest's two choices under an orange action bar. One button opens Registration. The
 * other marks the session as a guest trial in shared preferences and opens the photo screen.
 * Either way Home finishes itself after starting the next screen.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

// the guest's start: register, or try the OCR
public class Home extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
		setContentView(R.layout.layout_home);

		ActionBar ab = getActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);

		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Registration.class);
				startActivity(intent);
				// Finishing keeps Home from staying under Registration on the back stack.
				finish();
			}
		});

		Button btnTryOCR = (Button) findViewById(R.id.btnTryOCR);
		btnTryOCR.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		btnTryOCR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the reverse of HomeUser: PhotoProcessingActivity routes a guest to OCRedText
				getSharedPreferences("CheckOCR", MODE_PRIVATE).edit().putBoolean("Status", true).commit();
				// Both flags are written with commit, synchronously, before the photo screen
				// starts, so its isUser check reads StatusUser as false.
				getSharedPreferences("CheckOCRUser", MODE_PRIVATE).edit().putBoolean("StatusUser", false).commit();
				Intent intent = new Intent(Home.this, PhotoProcessingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
