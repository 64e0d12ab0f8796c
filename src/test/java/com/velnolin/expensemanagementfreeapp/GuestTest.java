/*
 * Tests the guest path screen by screen: the tour's pages and closing button, Home's two buttons
 * and the preferences they leave, and OCRedText's notice, menu and Back. Each test starts one
 * activity directly. It then checks the activity started next by its short class name, without
 * starting it.
 */
package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The guest's screens: the tour, Home and OCRedText. */
public class GuestTest extends AppTestBase {

	static String screen(Intent intent) {
		// Short class names are relative to the package, so Home reads as .Home.
		return intent.getComponent().getShortClassName();
	}

	static SharedPreferences prefs(String name) {
		return context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void theTourPagesItsFiveScreensAndItsLastButtonOpensHome() {
		SwipeScreens tour = start(SwipeScreens.class);
		assertEquals("Please Note this, it is IMPORTANT!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		Class<?>[] pages = { Screen1.class, Screen2.class, Screen3.class, Screen4.class, ScreenN.class };
		for (int i = 0; i < pages.length; i++) {
			pager.setCurrentItem(i);
			idle();
			// FragmentPagerAdapter tags each page android:switcher:, then the pager id, then the
			// position, so this finds the fragment made for position i.
			assertEquals(pages[i], tour.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getClass());
		}
		click(tour, R.id.start_tour);
		assertEquals(".Home", screen(next(tour)));
		// The default of true makes the check fail unless the tour wrote RanBefore as false.
		assertFalse(prefs("ChkBoolean").getBoolean("RanBefore", true));
		assertTrue(tour.isFinishing());
	}

	@Test
	public void homeOpensRegistrationOrTheTrialOCR() {
		Home home = start(Home.class);
		click(home, R.id.btnRegister);
		assertEquals(".Registration", screen(next(home)));

		// StatusUser is set true first, so the test proves the trial button clears it.
		prefs("CheckOCRUser").edit().putBoolean("StatusUser", true).commit();
		home = start(Home.class);
		click(home, R.id.btnTryOCR);
		assertEquals(".PhotoProcessingActivity", screen(next(home)));
		assertTrue(prefs("CheckOCR").getBoolean("Status", false));
		assertFalse(prefs("CheckOCRUser").getBoolean("StatusUser", true));
	}

	@Test
	public void theTrialTextEndsWithItsNoticeAndHome() {
		OCRedText text = start(OCRedText.class, new Intent(context(), OCRedText.class).putExtra("imgOCR", "TOTAL 45"));
		assertEquals("TOTAL 45", text(text, R.id.txtOCR));
		shows(text, R.id.txtOCR, R.id.btnDone);
		click(text, R.id.btnDone);
		assertTrue(shownMessage().contains("This is just a trial part over OCR performance"));
		// Pressing the positive button and then idling runs the dialog's handler, which opens
		// Home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(".Home", screen(next(text)));
		assertTrue(text.isFinishing());
	}

	@Test
	public void theTrialTextsMenuOpensHelpAndAboutAndBackRetakesThePhoto() {
		OCRedText text = start(OCRedText.class, new Intent(context(), OCRedText.class).putExtra("imgOCR", "TOTAL 45"));
		shadowOf(text).clickMenuItem(R.id.action_help);
		assertEquals(".ActionHelp", screen(next(text)));
		shadowOf(text).clickMenuItem(R.id.action_about);
		assertEquals(".ActionAbout", screen(next(text)));
		// Back from the trial text goes to the photo screen to retake, not to Home.
		text.onBackPressed();
		assertEquals(".PhotoProcessingActivity", screen(next(text)));
	}
}
