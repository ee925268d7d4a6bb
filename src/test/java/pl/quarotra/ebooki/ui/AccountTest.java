/*
 * Exercises AccountSettings and Registration against a local PlatformServer, and the browser
 * screen for the terms and privacy pages. Saving an account or a valid registration calls the
 * platform in the background, so tests wait with waitFor for a dialog message or for the activity
 * to finish. Field checks in Registration run on the click itself, so their messages are checked
 * right away. Accounts and readers are set up beforehand through SOAP calls to the same server.
 */
package pl.quarotra.ebooki.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quarotra.ebooki.AppTestCase;
import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.SOAP;

/**
 * Account login and registration against the platform stand-in.
 */
public class AccountTest extends AppTestCase {
	static final String USER = "jan@example.pl";

	private AccountSettings saveAccount(String login, String password) {
		// Fills both fields and presses save; the activity is returned so tests can check whether
		// it finishes.
		AccountSettings account = Robolectric.buildActivity(AccountSettings.class).setup().get();
		account.loginField.setText(login);
		account.passwordField.setText(password);
		account.findViewById(R.id.buttonSave).performClick();
		return account;
	}

	@Test
	public void accountOfAKnownUserOnARegisteredReaderIsAccepted() throws Exception {
		startPlatform();
		// The user and this reader are registered for the login first; the login is then cleared,
		// so only the save itself can store it again.
		new SOAP().registerUser(USER, "haslo123", true, true, false);
		login(USER);
		// Runs after login, so HardwareKey has been initialised with that login.
		new SOAP().registerReader();
		prefs().edit().putString("login", "").commit();
		AccountSettings account = saveAccount(USER, "haslo123");
		// The activity finishing is the sign that the platform accepted the account.
		waitFor(() -> account.isFinishing());
		assertEquals(USER, prefs().getString("login", ""));
		assertEquals("haslo123", prefs().getString("password", ""));
	}

	@Test
	public void unknownUserShowsThePlatformMessage() throws Exception {
		startPlatform();
		AccountSettings account = saveAccount("nikt@example.pl", "haslo123");
		// The message is the Error string followed by the text the platform returned.
		String expected = string(R.string.Error) + " Nieznany użytkownik nikt@example.pl";
		waitFor(() -> expected.equals(latestMessage()));
		assertFalse(account.isFinishing());
	}

	@Test
	public void unregisteredReaderIsOfferedRegistration() throws Exception {
		startPlatform();
		new SOAP().registerUser(USER, "haslo123", true, true, false);
		AccountSettings account = saveAccount(USER, "haslo123");
		// Waits for a dialog with the registration title specifically; any earlier dialog does not
		// satisfy the condition.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& string(R.string.accountSettings_registerTitle).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The uid is read from preferences after the click, and the platform must then list the
		// reader under that login and uid.
		String uid = prefs().getString("hardware_uid", "");
		waitFor(() -> platform.isRegistered(USER, uid) && account.isFinishing());
	}

	private Registration fillRegistration(String login, String login2, String password, String password2, boolean terms, boolean privacy) {
		// Sets the six fields in order and presses save.
		Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
		((EditText) registration.findViewById(R.id.editTextLogin)).setText(login);
		((EditText) registration.findViewById(R.id.editTextLoginSec)).setText(login2);
		((EditText) registration.findViewById(R.id.editTextPassword)).setText(password);
		((EditText) registration.findViewById(R.id.editTextPasswordSec)).setText(password2);
		((CheckBox) registration.findViewById(R.id.check1)).setChecked(terms);
		((CheckBox) registration.findViewById(R.id.check2)).setChecked(privacy);
		registration.findViewById(R.id.buttonSave).performClick();
		return registration;
	}

	@Test
	public void eachRegistrationFieldCheckShowsItsMessageAndSendsNothing() throws Exception {
		startPlatform();
		// Each row holds the four field texts, the terms and privacy ticks, and the expected
		// message id, and breaks exactly one rule, for example the five-character password krotk.
		Object[][] cases = {
				{ new String[] { USER, "inny@example.pl", "haslo123", "haslo123" }, true, true, R.string.loginerr },
				{ new String[] { "jan-example.pl", "jan-example.pl", "haslo123", "haslo123" }, true, true, R.string.parsloginerr },
				{ new String[] { USER, USER, "haslo123", "haslo124" }, true, true, R.string.passworderr },
				{ new String[] { USER, USER, "krotk", "krotk" }, true, true, R.string.passwordlongerr },
				{ new String[] { USER, USER, "haslo123", "haslo123" }, true, false, R.string.privacyerr },
				{ new String[] { USER, USER, "haslo123", "haslo123" }, false, true, R.string.termserr } };
		for (Object[] c : cases) {
			String[] f = (String[]) c[0];
			fillRegistration(f[0], f[1], f[2], f[3], (Boolean) c[1], (Boolean) c[2]);
			// No waitFor is needed because the message appears during the click, before any
			// request is sent.
			assertEquals(string((Integer) c[3]), latestMessage());
		}
		// None of the rows reached the platform, so the user was never created.
		assertFalse(platform.hasUser(USER));
	}

	@Test
	public void goodFormRegistersAndStoresTheLogin() throws Exception {
		startPlatform();
		Registration registration = fillRegistration(USER, USER, "haslo123", "haslo123", true, true);
		// Two strings around the login, joined with a space before it and a full stop and space
		// after it.
		String expected = string(R.string.regpartone) + " " + USER + ". " + string(R.string.regparttwo);
		waitFor(() -> expected.equals(latestMessage()));
		assertTrue(platform.hasUser(USER));
		assertEquals(USER, prefs().getString("login", ""));
		// Confirming the message finishes the registration screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> registration.isFinishing());
	}

	@Test
	public void takenLoginShowsThePlatformMessage() throws Exception {
		startPlatform();
		// The login is taken beforehand, with another password.
		new SOAP().registerUser(USER, "inne123", true, true, false);
		fillRegistration(USER, USER, "haslo123", "haslo123", true, true);
		String expected = string(R.string.Error) + " Login " + USER + " jest już zajęty";
		waitFor(() -> expected.equals(latestMessage()));
	}

	@Test
	public void termsAndPrivacyLinksOpenTheirPagesInTheBrowser() {
		// No platform is needed; both buttons only start browser intents.
		Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
		registration.findViewById(R.id.button1).performClick();
		Intent terms = shadowOf(registration).getNextStartedActivity();
		registration.findViewById(R.id.button2).performClick();
		Intent privacy = shadowOf(registration).getNextStartedActivity();
		assertTrue(terms.getDataString().endsWith("Regulamin.html"));
		assertTrue(privacy.getDataString().endsWith("Polityka_prywatnosci.html"));
		WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, terms).setup().get();
		// The WebView is the first child of the layout under the content root.
		ViewGroup layout = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(terms.getDataString(), shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
	}
}
