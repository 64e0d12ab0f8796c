/*
 * Tests the photo screen end to end, with real Tesseract OCR on a drawn receipt. It covers camera
 * capture, a gallery pick served by a registered content provider, rotation, and a user's path
 * from reading to storing, listing and viewing the receipt. Setup runs Splash first, so the OCR
 * data is in place. The camera's part is played by writing the image to EXTRA_OUTPUT and feeding
 * RESULT_OK back.
 */
package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhotoProcessingTest extends AppTestBase {

	/** The device's media store: its scanner keeps a photo's file Uri, its gallery holds one picked photo. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Set by a test before a pick; every query returns this file's path as its only row.
		 */
		static File picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses the caller's projection, so the single column is the DATA column the
			// activity asks for, whatever the Uri.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked.getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void tesseractDataAndMediaStore() {
		// next consumes the intent Splash started, which would otherwise be the first one a later
		// next returns.
		next(runSplash());
		// Registered under the media store authority, so gallery content Uris resolve to this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** A printed receipt, 600 by 160 pixels, as the camera or the gallery would hand it over. */
	static void printReceipt(File file) throws IOException {
		BufferedImage image = new BufferedImage(600, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 160);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
		// Two lines of 40-point black text on white, which the OCR reads back as MILK BREAD 45 and
		// TOTAL 45.
		g.drawString("MILK BREAD 45", 20, 60);
		g.drawString("TOTAL 45", 20, 120);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/** The camera's part: it writes the photo where EXTRA_OUTPUT says. */
	static void takePhoto(PhotoProcessingActivity screen) throws IOException {
		click(screen, R.id.btnCamera);
		// The intent started for a result carries the output Uri, whose path is where the screen
		// expects the photo.
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		printReceipt(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Null data is enough because the camera branch reads only the stored path.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	static Bitmap shown(ImageView view) {
		// Assumes the view holds a BitmapDrawable, as setImageBitmap leaves it.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static String readToNextScreen(PhotoProcessingActivity screen, String expected) {
		click(screen, R.id.btnContinue);
		Intent intent = next(screen);
		assertEquals(expected, intent.getComponent().getShortClassName());
		assertTrue(screen.isFinishing());
		// The OCR text travels to the next screen as the imgOCR extra.
		return intent.getStringExtra("imgOCR");
	}

	@Test
	public void aGuestsPhotoIsReadOntoOCRedText() throws IOException {
		// The trial button clears StatusUser, so the text is routed to OCRedText.
		start(Home.class).findViewById(R.id.btnTryOCR).performClick();
		PhotoProcessingActivity screen = start(PhotoProcessingActivity.class);
		takePhoto(screen);
		assertTrue(shown((ImageView) screen.findViewById(R.id.imgPhoto)) != null);
		assertEquals("MILK BREAD 45\nTOTAL 45", readToNextScreen(screen, ".OCRedText"));
	}

	@Test
	public void aPickedPhotoIsReadToo() throws IOException {
		// The Uri given below can be any value, because the provider answers every query with this
		// file.
		MediaStoreProvider.picked = new File(context().getExternalFilesDir(null), "picked.png");
		printReceipt(MediaStoreProvider.picked);

		PhotoProcessingActivity screen = start(PhotoProcessingActivity.class);
		click(screen, R.id.btnGallery);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// No user flag is set, so the picked photo's text also goes to OCRedText.
		assertEquals("MILK BREAD 45\nTOTAL 45", readToNextScreen(screen, ".OCRedText"));
	}

	@Test
	public void continueWantsAPhotoAndRotateTurnsIt() throws IOException {
		PhotoProcessingActivity screen = start(PhotoProcessingActivity.class);
		// With no photo, Continue only shows a toast and starts nothing.
		click(screen, R.id.btnContinue);
		assertEquals("Take or pick a photo of your receipt first!", ShadowToast.getTextOfLatestToast());
		assertNull(next(screen));

		takePhoto(screen);
		Bitmap before = shown((ImageView) screen.findViewById(R.id.imgPhoto));
		// 600 by 160 is wider than tall; after a quarter turn the shown sizes swap.
		assertTrue(before.getWidth() > before.getHeight());
		click(screen, R.id.btnRotate);
		Bitmap after = shown((ImageView) screen.findViewById(R.id.imgPhoto));
		assertEquals(before.getWidth(), after.getHeight());
		assertEquals(before.getHeight(), after.getWidth());
		screen.onBackPressed();
		// Without a user flag, Back goes to Home.
		assertEquals(".Home", GuestTest.screen(next(screen)));
	}

	@Test
	public void aUsersReceiptIsReadUploadedAndListedWithItsPhoto() throws IOException {
		signIn("ANNA", "15550100");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.new_receipt);
		// Starting the photo screen with the intent HomeUser started keeps the user's routing.
		PhotoProcessingActivity screen = start(PhotoProcessingActivity.class, next(main));
		takePhoto(screen);
		click(screen, R.id.btnContinue);
		Intent read = next(screen);
		// pathToDB is the file actually read, here the camera's photo.
		String photo = read.getStringExtra("pathToDB");
		assertTrue(new File(photo).exists());

		OCRedTextUserReceipt receipt = start(OCRedTextUserReceipt.class, read);
		assertEquals("MILK BREAD 45\nTOTAL 45", text(receipt, R.id.txtOCR));
		type(receipt, R.id.etTitle, "Milk & bread");
		type(receipt, R.id.etTotal, "45");
		// lblNext uploads the receipt, and the toast confirms the backend stored it.
		click(receipt, R.id.lblNext);
		assertEquals("Successfully Stored to DataBase!!", ShadowToast.getTextOfLatestToast());

		// The form's started intent is MainActivity's, so starting it shows the refreshed list.
		main = start(MainActivity.class, next(receipt));
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// populateItems lays out the rows, so getChildAt(0) has a row view.
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getChildAt(0);
		// The title typed as Milk & bread is listed in capitals.
		assertEquals("MILK & BREAD", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
		Bitmap listed = shown((ImageView) row.findViewById(R.id.profile_image));
		assertTrue(listed.getWidth() > listed.getHeight());

		shadowOf(list).performItemClick(0);
		Intent view = next(main);
		assertEquals(photo, view.getStringExtra("path"));
		ReceiptView receiptView = start(ReceiptView.class, view);
		assertEquals("MILK BREAD 45\nTOTAL 45", text(receiptView, R.id.tvData));
		Bitmap viewed = shown((ImageView) receiptView.findViewById(R.id.profile_image));
		assertTrue(viewed.getWidth() > viewed.getHeight());

		click(receiptView, R.id.profile_image);
		ReceiptSnapViewer snap = start(ReceiptSnapViewer.class, next(receiptView));
		// The full viewer decodes without sampling, so the width is the drawn 600.
		assertEquals(600, shown((ImageView) snap.findViewById(R.id.imgSnap)).getWidth());
	}

	@Test
	public void theReceiptFormWantsATitleAndATotalAndAKnownUser() {
		OCRedTextUserReceipt receipt = start(OCRedTextUserReceipt.class, new Intent(context(), OCRedTextUserReceipt.class)
				.putExtra("imgOCR", "50% OFF & MORE?").putExtra("pathToDB", "/no/photo.png"));
		// The shown text has % turned to p, & to and, and ? to Q.
		assertEquals("50p OFF and MOREQ", text(receipt, R.id.txtOCR));
		click(receipt, R.id.lblNext);
		// The title is checked first, then the total. Each failure sets an error on its field and
		// saves nothing.
		assertEquals("Fill the Title of receipt..", ((EditText) receipt.findViewById(R.id.etTitle)).getError());
		type(receipt, R.id.etTitle, "Tea");
		click(receipt, R.id.lblNext);
		assertEquals("Fill the Grand Total of Receipt..", ((EditText) receipt.findViewById(R.id.etTotal)).getError());
		type(receipt, R.id.etTotal, "30");
		click(receipt, R.id.lblNext);
		// With no user signed in, saving fails with a retry toast and starts nothing.
		assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
		assertNull(next(receipt));
		click(receipt, R.id.lblPrevious);
		assertEquals(".PhotoProcessingActivity", GuestTest.screen(next(receipt)));
	}
}
