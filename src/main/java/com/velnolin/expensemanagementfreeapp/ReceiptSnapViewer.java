/*
 * Shows the receipt photo named by the path extra at full resolution, or the no_image drawable
 * when nothing exists at that path.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

// the receipt's photo, whole
public class ReceiptSnapViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_receipt_snap_viewer);

		ImageView imgSnap = (ImageView) findViewById(R.id.imgSnap);
		File fileImg = new File(getIntent().getStringExtra("path"));
		if (fileImg.exists()) {
			// No sample size is set here, so a 600 pixel wide photo is shown 600 wide.
			imgSnap.setImageBitmap(BitmapFactory.decodeFile(fileImg.getAbsolutePath()));
		} else {
			imgSnap.setImageResource(R.drawable.no_image);
		}
	}
}
