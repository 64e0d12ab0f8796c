/*
 * Gives the app's Robolectric tests a shared base. Before each test it starts a local backend on a
 * free port, routes HTTPS through it with its TLS socket factory, and runs AsyncTasks inline;
 * after each test it stops the server. Static helpers start activities, drain the main looper,
 * read started intents, dialogs and texts, and call the backend through the app's own WebService.
 */
package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import java.io.IOException;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs each test against a fresh backend stand-in, reached through the JVM's HTTPS proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	BackendServer backend;

	@Before
	public void startBackend() throws IOException {
		// Port 0 lets the server take any free port, which port() reports.
		backend = BackendServer.start(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.port()));
		HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.tls().getSocketFactory());
		// With Runnable::run, background work finishes at once, and onPostExecute runs when the
		// main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopBackend() throws IOException {
		backend.stop();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(context(), screen));
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Precondition: some AlertDialog was shown in this test. The method returns null once that
		// dialog is dismissed.
		return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	/** Splash's first five seconds: the folders and the Tesseract data are in place. */
	static Splash runSplash() {
		// Every media source lasts 200 ms with no preparation delay, so Splash's player can
		// prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Splash splash = start(Splash.class);
		// Five seconds of looper time let Splash's delayed work run, so it has finished by the
		// assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		return splash;
	}

	/** Each view lies in the window, where a user sees and taps it. */
	static void shows(Activity activity, int... ids) {
		idle();
		for (int id : ids) {
			// getGlobalVisibleRect is false for a view that is gone, outside the window or clipped
			// away; the message names the failing id.
			assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).getGlobalVisibleRect(new Rect()));
		}
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs anything the handler posted, such as dialogs or AsyncTask
		// results.
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String call(String query) {
		// The request goes through the proxy to the local backend whatever the host; the query
		// string names the page and its parameters.
		return new WebService().Download("https://backend.example/" + query, WebService.GET);
	}

	/** A registered user whose number the app has stored, as Registration leaves it. */
	static void signIn(String name, String mobile) {
		// The name also builds the email, and nothing is URL-encoded, so callers pass plain words
		// such as ANNA.
		call("registerUser.php?name=" + name + "&mobileno=" + mobile + "&email=" + name + "@mail.example&did=d1");
		context().getSharedPreferences("MobilePref", Context.MODE_PRIVATE).edit().putString("MobileNo", mobile).commit();
	}
}
