/*
 * Covers the splash screen, the recently read, favourite and archived lists, the categories menu,
 * the tab screen and the settings. Each list test seeds BookDatabase records for demo files first,
 * then drives the activity's context items and confirms them with the positive dialog button. It
 * checks both the visible list and the stored records. Screen changes are read back as the next
 * started Intent, so the target class and its extras can be compared.
 */
package pl.quarotra.ebooki.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import pl.quarotra.ebooki.AppTestCase;
import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.drm.HardwareKey;

/**
 * The splash, the recent, favourite and archived lists, categories, tabs and settings.
 */
public class ScreensTest extends AppTestCase {
	/**
	 * Set by twoDemos before a test seeds its database records.
	 */
	File alfa;
	File beta;

	private void twoDemos() throws Exception {
		alfa = epub(new File(library, "alfa_demo.epub"), "Alfa", "Autor", false);
		beta = epub(new File(library, "beta_demo.epub"), "Beta", "Autor", false);
	}

	/**
	 * Asserts that the next started activity is the reader and returns the path it was given.
	 */
	private static String openedPath(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra(FBReader.BOOK_PATH_KEY);
	}

	/**
	 * Message 0 on the splash handler marks the delayed start as queued. Nothing has started after
	 * 1.5 s, and Library has started after 2.5 s. So with main_view set to "lib", the delay lies
	 * between those two times.
	 */
	@Test
	public void splashOpensTheScreenThatMainViewNames() {
		prefs().edit().putString("main_view", "lib").commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> splash.handler.hasMessages(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Library.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/**
	 * With storage removed, the splash shows the storage error at once. It starts no other screen
	 * even after 3 s.
	 */
	@Test
	public void splashShowsTheStorageErrorWhenStorageIsMissing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(string(R.string.init_error_sd_card_unavailable), latestMessage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void recentlyReadOpensRemovesAndClears() throws Exception {
		twoDemos();
		BookDatabase.getInstance().addRecentBook(alfa);
		// The short sleep gives Beta a later recent-entry time than Alfa. The list shows the
		// newest first, so position 0 is Beta.
		Thread.sleep(3);
		BookDatabase.getInstance().addRecentBook(beta);
		RecentlyRead recent = Robolectric.buildActivity(RecentlyRead.class).setup().get();
		waitFor(() -> recent.items.size() == 2);
		((ListView) recent.findViewById(R.id.listvi)).performItemClick(null, 0, 0);
		assertEquals(beta.getAbsolutePath(), openedPath(recent));
		recent.onContextItemSelected(contextItem(R.id.recentBooks_ctxmenu_remove, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, recent.items.size());
		// After Beta is removed, the remaining record holds the bare file name rather than the
		// absolute path.
		assertEquals("alfa_demo.epub", BookDatabase.getInstance().getRecentBooks().get(0).path);
		recent.onContextItemSelected(contextItem(R.id.recentBooks_ctxmenu_remove_all, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(recent.items.isEmpty());
		assertTrue(BookDatabase.getInstance().getRecentBooks().isEmpty());
	}

	@Test
	public void favouritesOpenRemoveAndClear() throws Exception {
		twoDemos();
		BookDatabase.getInstance().addFavourite(alfa);
		BookDatabase.getInstance().addFavourite(beta);
		Favourites favourites = Robolectric.buildActivity(Favourites.class).setup().get();
		waitFor(() -> favourites.books.size() == 2);
		// The file is not a valid EPUB, though it has a demo name. It is made a favourite and
		// announced by broadcast, and the list must still hold only the two real books.
		File broken = write(new File(library, "zepsuta_demo.epub"), "to nie epub".getBytes(StandardCharsets.UTF_8));
		BookDatabase.getInstance().addFavourite(broken);
		app.sendBroadcast(new Intent("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED")
				.putExtra("pl.quarotra.ebooki.bookstore.FILE_PATH", broken.getAbsolutePath())
				.putExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", true));
		// The broadcast is delivered on the main looper, so it is drained before the count is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, favourites.books.size());
		favourites.onContextItemSelected(contextItem(R.id.favs_ctxmenu_open, 1));
		assertEquals(beta.getAbsolutePath(), openedPath(favourites));
		favourites.onContextItemSelected(contextItem(R.id.favs_ctxmenu_remove, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(BookDatabase.getInstance().isFavourite(alfa));
		assertEquals(1, favourites.books.size());
		// Removing a favourite deletes only the record; the book file stays.
		assertTrue(alfa.exists());
		favourites.onContextItemSelected(contextItem(R.id.favs_ctxmenu_remove_all, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(favourites.books.isEmpty());
		assertTrue(BookDatabase.getInstance().getFavourites().isEmpty());
	}

	/**
	 * Each list screen registers exactly one receiver when it is set up. It must unregister it on
	 * destroy even when finish was never called. The screen name labels each assert so a failure
	 * shows which screen it was.
	 */
	@Test
	public void listsDestroyedWithoutFinishReleaseTheirDownloadReceiver() {
		int before = shadowOf(app).getRegisteredReceivers().size();
		for (Class<? extends Activity> screen : Arrays.asList(Library.class, Documents.class, Favourites.class, Archives.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			assertEquals(screen.getSimpleName(), before + 1, shadowOf(app).getRegisteredReceivers().size());
			controller.pause().stop().destroy();
			assertEquals(screen.getSimpleName(), before, shadowOf(app).getRegisteredReceivers().size());
		}
	}

	@Test
	public void archivesOpenRecoverRemoveAndRemoveAll() throws Exception {
		twoDemos();
		File gamma = epub(new File(library, "gamma_demo.epub"), "Gamma", "Autor", false);
		BookDatabase db = BookDatabase.getInstance();
		db.addArchive(alfa);
		db.addArchive(beta);
		db.addArchive(gamma);
		Archives archives = Robolectric.buildActivity(Archives.class).setup().get();
		waitFor(() -> archives.books.size() == 3);
		// Open does not change the archive. Recover then drops Alfa's archive record and keeps its
		// file, which leaves Beta at position 0.
		archives.onContextItemSelected(contextItem(R.id.archiv_ctxmenu_open, 0));
		assertEquals(alfa.getAbsolutePath(), openedPath(archives));
		archives.onContextItemSelected(contextItem(R.id.archiv_ctxmenu_recover, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(db.isArchived(alfa));
		assertTrue(alfa.exists());
		// Remove deletes both the file and the record. Remove all then does the same for every
		// archived book that is left.
		archives.onContextItemSelected(contextItem(R.id.archiv_ctxmenu_remove, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(beta.exists());
		assertFalse(db.isArchived(beta));
		archives.onContextItemSelected(contextItem(R.id.archiv_ctxmenu_remove_all, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(gamma.exists());
		assertTrue(db.getArchives().isEmpty());
		assertTrue(archives.books.isEmpty());
	}

	/**
	 * Positions 0 and 1 open the group screen with group_by CATEGORY and AUTHOR. Positions 2 and 3
	 * open Favourites and Archives.
	 */
	@Test
	public void categoriesReachTheirFourGroups() {
		Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
		ListView list = (ListView) categories.findViewById(R.id.listvi);
		String[] groups = { "CATEGORY", "AUTHOR" };
		for (int i = 0; i < 2; i++) {
			list.performItemClick(null, i, 0);
			Intent intent = shadowOf(categories).getNextStartedActivity();
			assertEquals(LibraryGroup.class.getName(), intent.getComponent().getClassName());
			assertEquals(groups[i], intent.getStringExtra("group_by"));
		}
		list.performItemClick(null, 2, 0);
		assertEquals(Favourites.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 3, 0);
		assertEquals(Archives.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * All four tab tags exist, and the tab_type extra FAVORITES makes tab_favs the current tab.
	 */
	@Test
	public void tabScreenHoldsTheFourGroupsAndOpensTheAskedOne() {
		TabFavArchiv tabs = Robolectric.buildActivity(TabFavArchiv.class,
				new Intent(app, TabFavArchiv.class).putExtra("tab_type", "FAVORITES")).setup().get();
		for (String tag : new String[] { "tab_categories", "tab_authors", "tab_favs", "tab_archivs" }) {
			assertNotNull(tag, shadowOf(tabs.getTabHost()).getSpecByTag(tag));
		}
		assertEquals("tab_favs", shadowOf(tabs.getTabHost()).getCurrentTabSpec().getTag());
	}

	/**
	 * Matches on the displayed title resolved from the string resource, because that title is how
	 * the test finds each preference. fail throws, so the null return is never reached.
	 */
	private static Preference preference(Settings settings, int title) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (settings.getString(title).equals(String.valueOf(screen.getPreference(i).getTitle()))) {
				return screen.getPreference(i);
			}
		}
		fail("no preference " + settings.getString(title));
		return null;
	}

	/**
	 * The listener must accept the value; otherwise the preference would not be stored.
	 */
	private static void change(Preference preference, Object value) {
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
	}

	@Test
	public void settingsStoreEachSetting() {
		// Each titled preference writes to its own key: view to book_view, show_all_users_f to
		// show_broken_files, default_view to main_view, and default_platform to main_platform.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		change(preference(settings, R.string.view), "icons");
		change(preference(settings, R.string.show_all_users_f), true);
		change(preference(settings, R.string.default_view), "doc");
		change(preference(settings, R.string.default_platform), "test");
		assertEquals("icons", prefs().getString("book_view", ""));
		assertTrue(prefs().getBoolean("show_broken_files", false));
		assertEquals("doc", prefs().getString("main_view", ""));
		assertEquals("test", prefs().getString("main_platform", ""));
	}

	@Test
	public void settingsReachAccountRegistrationHelpAndHardwareInfo() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		Preference account = preference(settings, R.string.my_account);
		account.getOnPreferenceClickListener().onPreferenceClick(account);
		assertEquals(AccountSettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Preference registration = preference(settings, R.string.registration);
		registration.getOnPreferenceClickListener().onPreferenceClick(registration);
		assertEquals(Registration.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Preference help = preference(settings, R.string.help);
		help.getOnPreferenceClickListener().onPreferenceClick(help);
		// Help opens the reader with this literal path instead of a file in the library.
		assertEquals("^^^instruction", openedPath(settings));
		PreferenceScreen screen = settings.getPreferenceScreen();
		// The hardware info entry is found by position as the last preference, not by title. Its
		// click shows a message equal to HardwareKey.getHardwareInfo().
		Preference info = screen.getPreference(screen.getPreferenceCount() - 1);
		info.getOnPreferenceClickListener().onPreferenceClick(info);
		assertEquals(HardwareKey.getHardwareInfo(), latestMessage());
	}
}
