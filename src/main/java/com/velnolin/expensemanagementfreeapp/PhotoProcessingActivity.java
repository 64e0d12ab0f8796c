/*
 * Lets the user take a receipt photo with the camera or pick one from the gallery, shows it scaled
 * down, and can turn it a quarter turn. It then runs Tesseract OCR on it in an AsyncTask and
 * passes the text on. photoPath is the shared state: onActivityResult sets it, rotatePhoto
 * replaces it with a new file, and hasPhoto guards both rotate and continue on it. The
 * CheckOCRUser preference decides where the text goes and where Back returns.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// take or pick the receipt's photo, rotate it, and read its text
public class PhotoProcessingActivity extends Activity implements View.OnClickListener {
	/**
	 * The request codes tell the two results apart in onActivityResult. A successful result with
	 * any other code only re-shows the current photo.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int GALLERY_REQUEST = 2;

	private ImageView imgPhoto;
	/**
	 * cameraPath is the file the camera was asked to write. It becomes photoPath only when the
	 * camera reports RESULT_OK, so a cancelled capture keeps the earlier photo.
	 */
	private String cameraPath, photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
		setContentView(R.layout.layout_photo_processing);

		ActionBar ab = getActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);

		imgPhoto = (ImageView) findViewById(R.id.imgPhoto);

		// All four buttons share this activity as listener, and onClick tells them apart by view
		// id.
		for (int id : new int[] { R.id.btnCamera, R.id.btnGallery, R.id.btnRotate, R.id.btnContinue }) {
			Button button = (Button) findViewById(id);
			button.setBackground(getResources().getDrawable(R.drawable.buttonselector));
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			File photo = newPhotoFile(".jpg");
			// The path is stored before launch because the camera's result intent is not read for
			// this request; the photo is expected at EXTRA_OUTPUT.
			cameraPath = photo.getAbsolutePath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(camera, CAMERA_REQUEST);
			break;

		case R.id.btnGallery:
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(gallery, GALLERY_REQUEST);
			break;

		case R.id.btnRotate:
			if (hasPhoto()) {
				rotatePhoto();
			}
			break;

		case R.id.btnContinue:
			if (hasPhoto()) {
				new readReceipt().execute();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick leaves photoPath unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_REQUEST) {
			photoPath = cameraPath;
		} else if (requestCode == GALLERY_REQUEST) {
			String[] column = { MediaStore.Images.Media.DATA };
			// Looks up the picked content Uri's file path in the DATA column of its first row.
			Cursor cursor = getContentResolver().query(data.getData(), column, null, null, null);
			cursor.moveToFirst();
			photoPath = cursor.getString(cursor.getColumnIndex(column[0]));
			cursor.close();
		}
		showPhoto();
	}

	private boolean hasPhoto() {
		if (photoPath == null) {
			Toast.makeText(getApplicationContext(), "Take or pick a photo of your receipt first!", Toast.LENGTH_LONG).show();
		}
		return photoPath != null;
	}

	private File newPhotoFile(String extension) {
		File dir = new File(Splash.PATH);
		dir.mkdirs();
		// Names are EM_, then the current milliseconds, then the extension, in Splash.PATH, which
		// is created if absent.
		return new File(dir, "EM_" + System.currentTimeMillis() + extension);
	}

	private void showPhoto() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 decodes a quarter of each side, so a 600 by 160 photo shows as 150 by 40;
		// the file itself is not changed.
		options.inSampleSize = 4;
		imgPhoto.setImageBitmap(BitmapFactory.decodeFile(photoPath, options));
	}

	// the turned photo is saved as a new file, which the OCR reads and the receipt keeps
	private void rotatePhoto() {
		// Decodes at full size, unlike showPhoto, so the saved PNG keeps every pixel; a 600 by 160
		// photo becomes 160 by 600.
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		File file = newPhotoFile(".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			turned.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// photoPath moves to the new file only after it is written and closed; on an
			// IOException the old photo stays current.
			photoPath = file.getAbsolutePath();
			showPhoto();
		} catch (IOException e) {
			Log.e("PhotoProcessing", "Error :: " + e.getMessage());
		}
	}

	/**
	 * An unset flag counts as a guest, the same as the false that Home writes.
	 */
	private boolean isUser() {
		return getSharedPreferences("CheckOCRUser", MODE_PRIVATE).getBoolean("StatusUser", false);
	}

	class readReceipt extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(PhotoProcessingActivity.this);
			pd.setTitle("Reading your receipt!");
			pd.setIcon(R.drawable.splash_blue_small);
			pd.setMessage("Please wait..");
			// Back cannot dismiss the dialog while Tesseract runs.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			TessBaseAPI baseApi = new TessBaseAPI();
			// init loads the eng data under Splash.TESSBASE_PATH, and end frees the engine once
			// the text is read.
			baseApi.init(Splash.TESSBASE_PATH, "eng");
			baseApi.setImage(new File(photoPath));
			String text = baseApi.getUTF8Text();
			baseApi.end();
			return text;
		}

		@Override
		protected void onPostExecute(String text) {
			super.onPostExecute(text);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			Intent intent;
			// Only a user's intent carries pathToDB, the file actually read, which may be the
			// rotated PNG. Both intents carry the text as imgOCR.
			if (isUser()) {
				intent = new Intent(PhotoProcessingActivity.this, OCRedTextUserReceipt.class);
				intent.putExtra("pathToDB", photoPath);
			} else {
				intent = new Intent(PhotoProcessingActivity.this, OCRedText.class);
			}
			intent.putExtra("imgOCR", text);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the side the flag names and finishes this screen, rather than popping the
		// stack.
		Intent intent = new Intent(PhotoProcessingActivity.this, isUser() ? MainActivity.class : Home.class);
		startActivity(intent);
		finish();
	}
}
