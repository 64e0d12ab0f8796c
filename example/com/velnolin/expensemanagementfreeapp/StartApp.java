/*
 * Prints what the app shows right after launch, run under Robolectric. It starts the local backend
 * and sends HTTPS through it. It lets Splash run its five seconds, then builds whichever activity
 * Splash started. Finally it prints that screen's class name, title, visible texts and any open
 * dialog.
 */
package com.velnolin.expensemanagementfreeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The README's start: the backend stand-in running, the launcher Splash run under Robolectric (the
 * app's host) through its 5 s, then the screen it opens, printed with the texts it shows. Robolectric
 * takes the host's part: it says what media exists and runs the app's background tasks in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start(0);
		// Every HTTPS connection in the JVM goes to the local server as a proxy and uses its TLS
		// socket factory, so the app's requests reach it whatever host they name.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.port()));
		HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.tls().getSocketFactory());
		// Robolectric reports every media source as lasting 200 ms with no preparation delay, so
		// Splash's player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// AsyncTask work runs inline on the calling thread, and its results are posted to the main
		// looper for the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Five seconds of main-looper time let Splash's delayed work fire and start the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The screen class comes from the started intent's component, so the example follows
		// Splash wherever it leads, and the same intent is passed so the screen sees its extras.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// Idling runs work posted during setup, such as showing a dialog, before anything is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
		printTexts(screen.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		}
		backend.stop();
	}

	/**
	 * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
	 * children, which may still report VISIBLE themselves.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
