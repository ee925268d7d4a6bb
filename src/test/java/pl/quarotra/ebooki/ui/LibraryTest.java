/*
 * Covers the home screen, the library list with its context actions, downloads arriving by
 * broadcast, the category and author groups, and the home-screen widget. Book files are created in
 * the library folder before an activity is built. Because the lists load in the background, tests
 * wait for the expected book count. Actions that need confirmation go through a context menu item
 * and then a press on the dialog's positive button.
 */
package pl.quarotra.ebooki.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quarotra.ebooki.AppTestCase;
import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.bookstore.Bookstore;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

/**
 * Home screen, library, groups and the widget.
 */
public class LibraryTest extends AppTestCase {
	/**
	 * Set by library(count), or directly by a test, so later asserts can check the same files.
	 */
	File alfa;
	File beta;

	/**
	 * Reads titles in list order, so the expected strings also check how the list is sorted.
	 */
	private static List<String> titles(AbstractBookListActivity activity) {
		List<String> titles = new ArrayList<String>();
		for (Object book : activity.books) {
			titles.add(((BookDocument) book).getTitle());
		}
		return titles;
	}

	/**
	 * Creates the Alfa and Beta demos and waits until the activity lists count books. A count
	 * lower than two is for cases where a file is meant to be hidden.
	 */
	private Library library(int count) throws Exception {
		alfa = epub(new File(library, "alfa_demo.epub"), "Alfa", "Anna Nowak", false);
		beta = epub(new File(library, "beta_demo.epub"), "Beta", "Jan Kos", false);
		Library activity = Robolectric.buildActivity(Library.class).setup().get();
		waitFor(() -> activity.books.size() == count);
		return activity;
	}

	@Test
	public void homeReachesEachScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The buttons share a parent with the title view.
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.title).getParent();
		Class<?>[] screens = { Library.class, Documents.class, RecentlyRead.class, Categories.class, Bookstore.class, Settings.class };
		for (int i = 0; i < screens.length; i++) {
			// Child 0 of that parent is skipped. Children 1 to 6 must start the screens in the
			// order of the array.
			buttons.getChildAt(i + 1).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * With checkCert set and a stored cert, no dialog appears. With an empty cert, a no_cert
	 * prompt appears, and confirming it opens the Bookstore and finishes home.
	 */
	@Test
	public void homeOffersTheBookstoreOnlyWithoutACert() {
		Intent intent = new Intent(app, HomeActivity.class).putExtra("checkCert", true);
		prefs().edit().putString("cert", "CERT").commit();
		Robolectric.buildActivity(HomeActivity.class, intent).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		prefs().edit().putString("cert", "").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		assertEquals(string(R.string.no_cert), latestMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Bookstore.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	/**
	 * Back is consumed and shows an exit prompt. Choosing the negative button closes the prompt
	 * and keeps the activity running.
	 */
	@Test
	public void homeAsksBeforeExit() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(string(R.string.exit_confirm), latestMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(home.isFinishing());
	}

	/**
	 * Of the four files, only Beta is listed at first. gamma_demo.epub is archived, dokument.epub
	 * is not a demo or an .eca, and cudza.eca belongs to another user.
	 */
	@Test
	public void libraryListsDemosAndEcasThatAreNotArchived() throws Exception {
		epub(new File(library, "beta_demo.epub"), "Beta", "Autor", false);
		epub(new File(library, "gamma_demo.epub"), "Gamma", "Autor", false);
		epub(new File(library, "dokument.epub"), "Dokument", "Autor", false);
		eca(new File(library, "cudza.eca"), "ewa@example.pl", "Cudza");
		BookDatabase.getInstance().addArchive(new File(library, "gamma_demo.epub"));
		ActivityController<Library> controller = Robolectric.buildActivity(Library.class).setup();
		waitFor(() -> controller.get().books.size() == 1);
		assertEquals("[Beta]", titles(controller.get()).toString());
		// Turning on show_broken_files and then pausing and resuming reloads the list. The foreign
		// .eca appears under its file name because it has no readable title.
		prefs().edit().putBoolean("show_broken_files", true).commit();
		controller.pause().resume();
		waitFor(() -> controller.get().books.size() == 2);
		assertEquals("[Beta, cudza.eca]", titles(controller.get()).toString());
	}

	@Test
	public void libraryOpensADemoInTheEngine() throws Exception {
		// Position 0 is Alfa because the list is ordered by title. The tap must hand Alfa's
		// absolute path to the reader.
		Library activity = library(2);
		ListView list = (ListView) activity.findViewById(R.id.listv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
		assertEquals(alfa.getAbsolutePath(), intent.getStringExtra(FBReader.BOOK_PATH_KEY));
	}

	/**
	 * Context item 2 on the first book removes it after confirmation. The file, its favourite
	 * record and its recent record all go with it.
	 */
	@Test
	public void libraryRemovesABookWithItsRecords() throws Exception {
		Library activity = library(2);
		BookDatabase.getInstance().addFavourite(alfa);
		BookDatabase.getInstance().addRecentBook(alfa);
		activity.onContextItemSelected(contextItem(2, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(alfa.exists());
		assertFalse(BookDatabase.getInstance().isFavourite(alfa));
		assertTrue(BookDatabase.getInstance().getRecentBooks().isEmpty());
		assertEquals("[Beta]", titles(activity).toString());
	}

	/**
	 * Item 3 on Beta adds it to favourites. Item 4 on Alfa archives it, and an archived book drops
	 * out of the library list.
	 */
	@Test
	public void libraryAddsToFavouritesAndArchives() throws Exception {
		Library activity = library(2);
		activity.onContextItemSelected(contextItem(3, 1));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(BookDatabase.getInstance().isFavourite(beta));
		activity.onContextItemSelected(contextItem(4, 0));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(BookDatabase.getInstance().isArchived(alfa));
		assertEquals("[Beta]", titles(activity).toString());
	}

	/**
	 * A FILE_DOWNLOADED broadcast with DOWNLOAD_OK and the file's path adds that file to an open
	 * list. The list stays in title order.
	 */
	@Test
	public void libraryTakesABroadcastDownloadIntoItsList() throws Exception {
		Library activity = library(2);
		File gamma = epub(new File(library, "gamma_demo.epub"), "Gamma", "Autor", false);
		app.sendBroadcast(new Intent("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED")
				.putExtra("pl.quarotra.ebooki.bookstore.FILE_PATH", gamma.getAbsolutePath())
				.putExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", true));
		waitFor(() -> activity.books.size() == 3);
		assertEquals("[Alfa, Beta, Gamma]", titles(activity).toString());
	}

	/**
	 * All three demos fall in the demo_content category, so grouping by category gives a single
	 * group counting 3.
	 */
	@Test
	public void groupsCountBooksByCategoryAndByAuthorAndShowAGroup() throws Exception {
		alfa = epub(new File(library, "alfa_demo.epub"), "Alfa", "Anna Nowak", false);
		epub(new File(library, "beta_demo.epub"), "Beta", "Anna Nowak", false);
		epub(new File(library, "gamma_demo.epub"), "Gamma", "Jan Kos", false);
		LibraryGroup byCategory = Robolectric.buildActivity(LibraryGroup.class,
				new Intent(app, LibraryGroup.class).putExtra("group_by", "CATEGORY")).setup().get();
		waitFor(() -> byCategory.groups.size() == 1);
		assertEquals(3, ((CategoryEntry) byCategory.groupEntries.get(string(R.string.demo_content))).count);
		// A blank author and a refused .eca (shown with "show all files") share one default group.
		epub(new File(library, "delta_demo.epub"), "Delta", "", false);
		eca(new File(library, "obca.eca"), "ewa@example.pl", "Obca");
		prefs().edit().putBoolean("show_broken_files", true).commit();
		// The author grouping is built after the new files and the preference change, so it sees
		// five books in three groups. Anna Nowak has 2, the no_author group has 2 and Jan Kos has
		// 1.
		LibraryGroup byAuthor = Robolectric.buildActivity(LibraryGroup.class,
				new Intent(app, LibraryGroup.class).putExtra("group_by", "AUTHOR")).setup().get();
		waitFor(() -> byAuthor.groups.size() == 3);
		assertEquals("[Anna Nowak, " + string(R.string.no_author) + ", Jan Kos]", byAuthor.groups.toString());
		assertEquals(2, ((CategoryEntry) byAuthor.groupEntries.get("Anna Nowak")).count);
		assertEquals(2, ((CategoryEntry) byAuthor.groupEntries.get(string(R.string.no_author))).count);
		ListView groups = (ListView) byAuthor.findViewById(R.id.listv);
		// Clicking group 0 swaps the activity to that group's books and puts the group's name in
		// the title. openBook(0) then opens the group's first book, which is Alfa.
		groups.performItemClick(null, 0, 0);
		assertEquals("[Alfa, Beta]", titles(byAuthor).toString());
		assertEquals("Anna Nowak", ((TextView) byAuthor.findViewById(R.id.title)).getText().toString());
		byAuthor.openBook(0);
		assertEquals(alfa.getAbsolutePath(), shadowOf(byAuthor).getNextStartedActivity().getStringExtra(FBReader.BOOK_PATH_KEY));
	}

	/**
	 * Opening a book in the reader updates the widget with that book's title. A tap on the widget
	 * starts the reader from the application context with the same path.
	 */
	@Test
	public void widgetShowsTheLastOpenedTitleAndATapOpensIt() throws Exception {
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.widget);
		File book = epub(new File(library, "pan.epub"), "Pan Tadeusz", "Adam Mickiewicz", false);
		Robolectric.buildActivity(FBReader.class, new Intent(app, FBReader.class).putExtra(FBReader.BOOK_PATH_KEY, book.getAbsolutePath())).setup();
		View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
		assertEquals("Pan Tadeusz", ((TextView) view.findViewById(R.id.widget_title)).getText().toString());
		view.findViewById(R.id.widget).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), intent.getStringExtra(FBReader.BOOK_PATH_KEY));
	}
}
