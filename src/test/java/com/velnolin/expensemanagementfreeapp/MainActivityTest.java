/*
 * Tests the six menu sections of MainActivity for a signed-in user with two receipts, stored
 * through the backend before the activity starts. Each test opens a section by menu id and idles
 * the looper. It then checks the section's views, the intents it starts, its Pro-gated buttons,
 * and what it stores or deletes on the backend.
 */
package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** MainActivity and its six sections, with a user who has two receipts. */
public class MainActivityTest extends AppTestBase {
	/**
	 * The same message gates both the Excel export and account deletion.
	 */
	static final String PRO = "Please install our Pro version application called 'EXPENSE Management' to use this function!";

	private MainActivity main;

	@Before
	public void aUserWithTwoReceipts() {
		signIn("ANNA", "15550100");
		// Totals 45 and 30 give the grand total 75 that the print section shows; this first
		// receipt is list item 0 with rid 1.
		call("receiptDetails.php?mobileno=15550100&rname=MILK+AND+BREAD&rdata=MILKRRRBREAD&rtotal=45&path=ALEXISnoALEXISphoto.png");
		call("receiptDetails.php?mobileno=15550100&rname=TEA&rdata=TEA&rtotal=30&path=ALEXISnoALEXISphoto.png");
		// Started after the backend calls, so HomeUser's first load sees both receipts.
		main = start(MainActivity.class);
	}

	private Fragment open(int section) {
		shadowOf(main).clickMenuItem(section);
		idle();
		// The section is whatever fragment sits in R.id.container after the menu click.
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private String shown(int id) {
		return text(main, id);
	}

	@Test
	public void eachSectionOpensFromTheMenu() {
		Class<?>[] sections = { HomeUser.class, D_Print.class, D_Report.class, D_Website.class, D_ActionHelp.class, D_LogOut.class };
		// Runs from the last index to the first so each replace changes the fragment. Index 0 then
		// lands on HomeUser again instead of passing only because it was shown from the start.
		for (int i = sections.length - 1; i >= 0; i--) {
			assertEquals(sections[i], open(i).getClass());
		}
	}

	@Test
	public void homeUserWelcomesByNameAndListsTheReceipts() {
		assertEquals("Welcome on the board: ANNA", shown(R.id.txtUser));
		shows(main, R.id.txtUser, R.id.new_receipt, android.R.id.list);
		TextToSpeech speech = ((HomeUser) main.getFragmentManager().findFragmentById(R.id.container)).textToSpeech;
		// The spoken greeting pads the name with four spaces on each side, unlike the text on
		// screen.
		assertEquals("Hey    ANNA    Welcome on the board!", ((ShadowTextToSpeech) shadowOf(speech)).getLastSpokenText());
		ListView list = (ListView) main.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// The item click hands title, data, total, photo path and receipt id on as extras, in the
		// forms asserted below.
		shadowOf(list).performItemClick(0);
		Intent receipt = next(main);
		assertEquals("MILK & BREAD", receipt.getStringExtra("index"));
		assertEquals("MILK\nBREAD", receipt.getStringExtra("index2"));
		assertEquals("45", receipt.getStringExtra("index3"));
		assertEquals("/no/photo.png", receipt.getStringExtra("path"));
		assertEquals("1", receipt.getStringExtra("rid"));
	}

	@Test
	public void printCountsTheReceiptsAndTotalsThemAndItsExcelIsGated() throws IOException {
		D_Print print = (D_Print) open(1);
		// Two receipts, 45 + 30 = 75.
		assertEquals("2", shown(R.id.totalSize));
		assertEquals("75", shown(R.id.grandTotal));
		assertEquals(2, ((ListView) main.findViewById(android.R.id.list)).getAdapter().getCount());
		main.findViewById(R.id.btnExcel).performClick();
		assertEquals(PRO, shownMessage());
		// Reloading the list must replace the totals, not add to them, so the result is still 75
		// and not 150.
		print.getList("15550100");
		idle();
		assertEquals("75", shown(R.id.grandTotal));

		// Calling setDetails and getDataList directly runs the export past the Pro gate; the toast
		// names the saved file.
		print.setDetails("15550100");
		print.getDataList("15550100");
		idle();
		File sheet = new File(ShadowToast.getTextOfLatestToast().toString().replace("EXCEL File saved at: ", ""));
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(sheet))) {
			assertEquals("EM_First Sheet of_ANNA", book.getSheetName(0));
			// getRow is zero-based, so rows 10 and 11 hold the two receipts, C11:C12 in sheet
			// terms, and row 13 holds their SUM.
			assertEquals("MILK & BREAD", book.getSheetAt(0).getRow(10).getCell(1).getStringCellValue());
			Cell sum = book.getSheetAt(0).getRow(13).getCell(2);
			assertEquals("SUM(C11:C12)", sum.getCellFormula());
			// Evaluated, the formula gives 45 + 30 = 75.
			assertEquals(75, book.getCreationHelper().createFormulaEvaluator().evaluate(sum).getNumberValue(), 0);
		}
	}

	@Test
	public void reportsMenuStartsItsContactActionsAndShowsTheProfilePanel() throws Exception {
		open(2);
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.arc_menu_2);
		assertEquals(8, menu.getChildCount());
		for (int i = 0; i < 8; i++) {
			assertTrue("item " + i, menu.getChildAt(i).getGlobalVisibleRect(new Rect()));
		}
		// Item 0 mails through a chooser, so the mail intent sits inside EXTRA_INTENT.
		menu.getChildAt(0).performClick();
		Intent chooser = next(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@app-vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		menu.getChildAt(1).performClick();
		assertEquals("tel:+15550100000", next(main).getDataString());

		View panel = main.findViewById(R.id.llLinkedIn);
		assertEquals(View.GONE, panel.getVisibility());
		// Item 7 starts nothing; it only reveals the panel with its three profile links.
		menu.getChildAt(7).performClick();
		assertNull(next(main));
		shows(main, R.id.ruturaj, R.id.pinkal, R.id.niharika);
		// no stock browser here: another one opens the pages
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
		pages.addCategory(Intent.CATEGORY_DEFAULT);
		pages.addDataScheme("http");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, pages);
		// With checkActivities on, startActivity fails for an intent no registered activity
		// resolves, so the clicks below prove the http links resolve to the added browser.
		shadowOf(main.getApplication()).checkActivities(true);
		main.findViewById(R.id.pinkal).performClick();
		assertEquals("http://in.linkedin.com/in/example-member-two", next(main).getDataString());
		menu.getChildAt(2).performClick();
		assertEquals("http://www.app-vendor.example", next(main).getDataString());
	}

	@Test
	public void websiteLoadsThePageAfterFourSeconds() {
		shadowOf(main).clickMenuItem(3);
		// Only the transaction is executed, not the looper, so the section's four-second delay has
		// not run yet: no URL is loaded and the progress bar is visible.
		main.getFragmentManager().executePendingTransactions();
		WebView web = (WebView) main.findViewById(R.id.webView1);
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pb).getVisibility());
		// After four seconds of looper time the page loads, the bar hides and the note shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("http://www.app-vendor.example", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.txtNote).getVisibility());
	}

	@Test
	public void helpSectionMailsTheFormAndClearsIt() {
		open(4);
		shows(main, R.id.editTextName, R.id.editTextEmail, R.id.editTextSubject, R.id.editTextContent, R.id.btnSendfeedback);
		// Only name and content are typed; email and subject stay empty.
		type(main, R.id.editTextName, "anna");
		type(main, R.id.editTextContent, "It reads well");
		main.findViewById(R.id.btnSendfeedback).performClick();
		Intent mail = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
		// The typed name comes back in capitals in the subject.
		assertEquals("Feedback : from: ANNA", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Content Description :  It reads well"));
		// Sending clears the form's fields.
		assertEquals("", shown(R.id.editTextName));
	}

	@Test
	public void logOutForgetsTheNumberAndDeleteAccountIsGated() {
		D_LogOut logOut = (D_LogOut) open(5);
		main.findViewById(R.id.btnDeleteAccount).performClick();
		assertEquals(PRO, shownMessage());
		main.findViewById(R.id.btnLogOut).performClick();
		idle();
		assertEquals(".Home", GuestTest.screen(next(main)));
		assertNull(GuestTest.prefs("MobilePref").getString("MobileNo", null));
		assertTrue(main.isFinishing());

		// deleteUser is called directly, past the gate. The first call empties the user's details
		// on the backend and opens Home; the second finds no user and shows the retry toast.
		logOut.deleteUser("15550100");
		idle();
		assertEquals("{\"UserDetails\":[]}", call("getUserDetails.php?mobileno=15550100"));
		assertEquals(".Home", GuestTest.screen(next(main)));
		logOut.deleteUser("15550100");
		idle();
		assertEquals("Please try again Later!", ShadowToast.getTextOfLatestToast());
	}
}
