package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {
	private static final String NOBODY = "{\"UserDetails\":[]}";

	static Registration fill(String name, String email, String mobile) {
		Registration form = start(Registration.class);
		type(form, R.id.name, name);
		type(form, R.id.email, email);
		type(form, R.id.code, "1");
		type(form, R.id.mobile, mobile);
		return form;
	}

	static CharSequence error(Registration form, int id) {
		return ((EditText) form.findViewById(id)).getError();
	}

	@Test
	public void aNewUserIsRegisteredAndTheSameEmailIsRefusedAfter() {
		Registration form = fill("Anna", "anna@mail.example", "5550100");
		click(form, R.id.btnRegister);
		assertEquals(".MainActivity", GuestTest.screen(next(form)));
		assertEquals("Successfully Registered!!", ShadowToast.getTextOfLatestToast());
		assertEquals("15550100", GuestTest.prefs("MobilePref").getString("MobileNo", null));
		assertEquals("{\"UserDetails\":[{\"name\":\"Anna\",\"mobileno\":\"15550100\",\"email\":\"anna@mail.example\"}]}",
				call("getUserDetails.php?mobileno=15550100"));

		form = fill("Anna B", "anna@mail.example", "5550199");
		click(form, R.id.btnRegister);
		assertEquals("Duplicate Entry found for an EMAIL or MOBILE..!!", ShadowToast.getTextOfLatestToast());
		assertNull(next(form));
	}

	@Test
	public void theFormIsCheckedBeforeItIsSentAndBackGoesHome() {
		Registration form = fill("", "anna@mail.example", "5550100");
		click(form, R.id.btnRegister);
		assertEquals("Fill the NAME..", error(form, R.id.name));
		type(form, R.id.name, "Anna");
		type(form, R.id.mobile, " ");
		click(form, R.id.btnRegister);
		assertEquals("Fill the Mobile..", error(form, R.id.mobile));
		type(form, R.id.mobile, "5550100");
		type(form, R.id.email, "anna@mail");
		click(form, R.id.btnRegister);
		assertEquals("Invalid Email form!", error(form, R.id.email));
		assertNull(next(form));
		assertEquals(NOBODY, call("getUserDetails.php?mobileno=15550100"));

		form.onBackPressed();
		assertEquals(".Home", GuestTest.screen(next(form)));
	}

	@Test
	public void withoutANetworkOrABackendItSaysSo() {
		ConnectivityManager network = context().getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Registration form = fill("Anna", "anna@mail.example", "5550100");
		click(form, R.id.btnRegister);
		assertEquals("Check your INTERNET connection..", shownMessage());
		assertEquals(NOBODY, call("getUserDetails.php?mobileno=15550100"));

		shadowOf(network).setActiveNetworkInfo(connected);
		System.setProperty("https.proxyPort", "1");
		click(form, R.id.btnRegister);
		assertEquals("You don't have Working Internet Connection.", shownMessage());
		assertNull(next(form));

		System.setProperty("https.proxyPort", String.valueOf(backend.port()));
		backend.server().createContext("/registerUser.php", exchange -> {
			byte[] page = "<html>Service Unavailable</html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		click(form, R.id.btnRegister);
		assertEquals("Opps Something went Wrong !!!", ShadowToast.getTextOfLatestToast());
		assertNull(next(form));
	}
}
