/*
 * Exercises the library update against a test platform that startPlatform brings up: each test
 * registers a user on it, logs in locally, then calls updateLibrary and drives the dialogs that
 * follow. Downloads, the free-space check and reader registration are checked through the files
 * left in the library folder and through the platform's own records. Results arrive
 * asynchronously, so each step waits with waitFor on a condition, such as the activity's loading
 * flag or the latest dialog message, before it asserts or clicks.
 */
package pl.quarotra.ebooki.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import pl.quarotra.ebooki.AppTestCase;
import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookItem;
import pl.quarotra.ebooki.core.SOAP;

/**
 * The library's update: synchronisation with the platform stand-in.
 */
public class LibrarySyncTest extends AppTestCase {
	static final String USER = "jan@example.pl";

	/**
	 * Builds the full happy-path state in order: a registered user, a login, a registered reader,
	 * two book files on the platform and two purchases. Only after all that is the Library
	 * activity created. Book 13's title holds Polish letters, punctuation, an accented letter and
	 * 40 trailing x's, so the file-naming rules have something to act on.
	 */
	private Library registeredUserWithPurchases() throws Exception {
		startPlatform();
		new SOAP().registerUser(USER, "haslo123", true, true, false);
		login(USER);
		new SOAP().registerReader();
		write(new File(platformBooks, "pan.eca"), "ksiazka 12".getBytes(StandardCharsets.UTF_8));
		write(new File(platformBooks, "zaz.eca"), "ksiazka 13".getBytes(StandardCharsets.UTF_8));
		platform.purchase(USER, 12, "Pan Tadeusz", "Mickiewicz", "pan.eca");
		platform.purchase(USER, 13, "Zażółć gęślą: jaźń/ż? Café " + "x".repeat(40), "Łukasz Ćwik", "zaz.eca");
		return Robolectric.buildActivity(Library.class).setup().get();
	}

	/**
	 * Waits until the latest dialog holds the missing_books list, not just any dialog. A progress
	 * or message dialog may be shown first while the update runs.
	 */
	private Dialog missingBooksDialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.missing_books) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The two purchases are offered in a list, and OK downloads both of them. Each file is named
	 * title_-_author_(id).eca. In the expected name for book 13, each of the 67 title characters
	 * maps to one output character: Polish letters lose their marks, the space, colon, slash and
	 * question mark become underscores, and é becomes '#'. The title is then cut to 50 characters
	 * (27 + 23 x's). The author part, "Lukasz_Cwik", is not cut.
	 */
	@Test
	public void updateDownloadsTheSelectedMissingBooksUnderTheirLibraryNames() throws Exception {
		Library activity = registeredUserWithPurchases();
		activity.updateLibrary();
		Dialog dialog = missingBooksDialog();
		ListView list = (ListView) dialog.findViewById(R.id.missing_books);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Pan Tadeusz", ((BookItem) list.getAdapter().getItem(0)).getTitle());
		dialog.findViewById(R.id.ok).performClick();
		// Waits until the download run is over; the library folder is not checked before then.
		waitFor(() -> !activity.loading);
		assertEquals("ksiazka 12", new String(java.nio.file.Files.readAllBytes(new File(library, "Pan_Tadeusz_-_Mickiewicz_(12).eca").toPath())));
		assertTrue(new File(library, "Zazolc_gesla__jazn_z__Caf#_" + "x".repeat(23) + "_-_Lukasz_Cwik_(13).eca").exists());
		// Both files land in the library and nothing else is written there.
		assertEquals(2, library.list().length);
	}

	/**
	 * Clicking "all" while every book is selected clears the selection, so OK has nothing to
	 * fetch. The closed dialog and the empty folder show that no download was started.
	 */
	@Test
	public void nothingSelectedDownloadsNothing() throws Exception {
		Library activity = registeredUserWithPurchases();
		activity.updateLibrary();
		Dialog dialog = missingBooksDialog();
		dialog.findViewById(R.id.all).performClick();
		dialog.findViewById(R.id.ok).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals(0, library.list().length);
	}

	@Test
	public void noFreeSpaceShowsItsErrorAndKeepsNoFile() throws Exception {
		Library activity = registeredUserWithPurchases();
		activity.updateLibrary();
		Dialog dialog = missingBooksDialog();
		// The stats are registered after the list appears but before OK, with zero free and zero
		// available blocks on external storage. This makes the space check fail only at download
		// time.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
		dialog.findViewById(R.id.ok).performClick();
		String noSpace = string(R.string.download_error_no_space_left_on_sd_card);
		waitFor(() -> noSpace.equals(latestMessage()));
		assertEquals(0, library.list().length);
		// The error is acknowledged, and only then does the loading flag clear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !activity.loading);
	}

	/**
	 * No registerReader call is made, so this device is unknown to the platform. The update then
	 * ends in a message that closes with the regdevicenow text. Pressing positive must register
	 * the uid stored under "hardware_uid".
	 */
	@Test
	public void unregisteredReaderIsOfferedRegistrationThroughRegisterReader() throws Exception {
		startPlatform();
		new SOAP().registerUser(USER, "haslo123", true, true, false);
		login(USER);
		Library activity = Robolectric.buildActivity(Library.class).setup().get();
		activity.updateLibrary();
		waitFor(() -> latestMessage() != null && latestMessage().endsWith(string(R.string.regdevicenow)));
		String uid = prefs().getString("hardware_uid", "");
		assertFalse(platform.isRegistered(USER, uid));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> platform.isRegistered(USER, uid));
	}

	@Test
	public void failedRegistrationClosesItsProgressAndShowsTheError() throws Exception {
		startPlatform();
		new SOAP().registerUser(USER, "haslo123", true, true, false);
		login(USER);
		Library activity = Robolectric.buildActivity(Library.class).setup().get();
		activity.updateLibrary();
		waitFor(() -> latestMessage() != null && latestMessage().endsWith(string(R.string.regdevicenow)));
		// Stopping the platform before the registration is confirmed makes the registration call
		// fail.
		platform.stop();
		press(DialogInterface.BUTTON_POSITIVE);
		// Of all the dialogs shown, the last ProgressDialog is the one that the registration
		// opened.
		Dialog progress = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog).reduce((first, last) -> last).get();
		// Passes only once that progress dialog is closed and a synchronize_error message has
		// replaced the registration prompt.
		waitFor(() -> !progress.isShowing() && latestMessage().startsWith(string(R.string.synchronize_error))
				&& !latestMessage().endsWith(string(R.string.regdevicenow)));
	}

	/**
	 * The logged-in user was never registered on the platform. The update must still fall back to
	 * reloading the local list, which shows the single demo, and it must clear the loading flag.
	 */
	@Test
	public void wrongUserReloadsTheLibrary() throws Exception {
		startPlatform();
		login("nikt@example.pl");
		Library activity = Robolectric.buildActivity(Library.class).setup().get();
		epub(new File(library, "fragment_demo.epub"), "Fragment", "Autor", false);
		activity.updateLibrary();
		waitFor(() -> activity.books.size() == 1);
		assertFalse(activity.loading);
	}

	@Test
	public void platformSettingsFileIsReadAtInit() throws Exception {
		startPlatform();
		assertEquals(platform.url("/ws/service.php"), AppConfig.soapUrl);
		assertEquals(platform.url("/shop/"), AppConfig.webUrl);
	}
}
