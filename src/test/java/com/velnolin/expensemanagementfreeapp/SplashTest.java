package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class SplashTest extends AppTestBase {

	private static String routeAfterFiveSeconds() {
		return next(runSplash()).getComponent().getShortClassName();
	}

	@Test
	public void firstRunOpensTheTourAndCopiesTheTesseractData() {
		assertEquals(".SwipeScreens", routeAfterFiveSeconds());
		assertTrue(new File(Splash.TESSBASE_PATH + "/tessdata/eng.traineddata").length() > 1000000);
	}

	@Test
	public void laterRunsOpenHomeWithoutANumberAndMainActivityWithOne() {
		context().getSharedPreferences("ChkBoolean", Context.MODE_PRIVATE).edit().putBoolean("RanBefore", false).commit();
		assertEquals(".Home", routeAfterFiveSeconds());
		context().getSharedPreferences("MobilePref", Context.MODE_PRIVATE).edit().putString("MobileNo", "15550100").commit();
		assertEquals(".MainActivity", routeAfterFiveSeconds());
	}

	@Test
	public void withoutItsFoldersItStillOpensTheNextScreen() throws IOException {
		File tesseract = new File(Splash.TESSBASE_PATH), aside = new File(Splash.PATH, "aside");
		new File(Splash.PATH).mkdirs();
		tesseract.renameTo(aside);
		assertTrue(tesseract.createNewFile());
		try {
			assertEquals(".SwipeScreens", routeAfterFiveSeconds());
		} finally {
			tesseract.delete();
			aside.renameTo(tesseract);
		}
	}
}
