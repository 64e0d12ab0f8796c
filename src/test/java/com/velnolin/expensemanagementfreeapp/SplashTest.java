package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

	@Before
	public void mediaExists() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	private static Class<?> routeAfterFiveSeconds() {
		Splash splash = start(Splash.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		return classOf(next(splash));
	}

	static Class<?> classOf(android.content.Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void firstRunOpensTheTourAndCopiesTheTesseractData() {
		assertEquals(SwipeScreens.class, routeAfterFiveSeconds());
		File data = new File(Splash.TESSBASE_PATH + "/tessdata/eng.traineddata");
		assertTrue(data.length() > 1000000);
	}

	@Test
	public void laterRunsOpenHomeWithoutANumberAndMainActivityWithOne() {
		context().getSharedPreferences("ChkBoolean", Context.MODE_PRIVATE).edit().putBoolean("RanBefore", false).commit();
		assertEquals(Home.class, routeAfterFiveSeconds());
		context().getSharedPreferences("MobilePref", Context.MODE_PRIVATE).edit().putString("MobileNo", "15550100").commit();
		assertEquals(MainActivity.class, routeAfterFiveSeconds());
	}
}
