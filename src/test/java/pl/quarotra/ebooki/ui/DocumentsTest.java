/*
 * Covers the Documents, Library, DocumentsImport and search screens, using files made in the
 * emptied library and in an import folder under storageRoot. Each screen loads its list on a
 * background thread, so tests wait with waitFor on the list size before acting. Sort and action
 * menus are driven through onOptionsItemSelected and clicks on the latest alert dialog, and
 * confirmations through press. Search screens are built from the intent their parent starts on
 * onSearchRequested, and receive ACTION_SEARCH through newIntent.
 */
package pl.quarotra.ebooki.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quarotra.ebooki.AppTestCase;
import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDocument;

/**
 * Documents, their import and the search screens.
 */
public class DocumentsTest extends AppTestCase {

	/**
	 * Builds a bracketed list such as [Antygona, Cyprian] for compact comparison; every item must
	 * be a BookDocument.
	 */
	private static String titles(List<?> books) {
		List<String> titles = new ArrayList<String>();
		for (Object book : books) {
			titles.add(((BookDocument) book).getTitle());
		}
		return titles.toString();
	}

	private static String names(List<File> files) {
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		return names.toString();
	}

	/**
	 * Of the four files, only the fb2 and the plain epub are non-DRM, non-demo books, so the list
	 * settles at two; antygona.fb2 is given the later modification time.
	 */
	private Documents documents() throws Exception {
		fb2(new File(library, "antygona.fb2"), "Antygona", "Jan", "Kochanowski").setLastModified(3000000000000L);
		File big = epub(new File(library, "cyprian.epub"), "Cyprian", "Cyprian Norwid", true);
		big.setLastModified(2000000000000L);
		epub(new File(library, "fragment_demo.epub"), "Fragment", "Autor", false);
		eca(new File(library, "kupiona.eca"), "ewa@example.pl", "Kupiona");
		Documents documents = Robolectric.buildActivity(Documents.class).setup().get();
		waitFor(() -> documents.documentList.size() == 2);
		return documents;
	}

	@Test
	public void documentsListTheNonDrmBooksWithTheirMetadata() throws Exception {
		Documents documents = documents();
		assertEquals("[Antygona, Cyprian]", titles(documents.documentList));
		assertEquals("Jan Kochanowski", documents.documentList.get(0).getAuthor());
		assertNotNull(documents.documentList.get(1).getCover());
		ListView list = (ListView) documents.findViewById(R.id.listvi);
		// The demo badge is hidden for a Documents row but shown for the demo book in Library.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.demo).getVisibility());
		Library demos = Robolectric.buildActivity(Library.class).setup().get();
		waitFor(() -> demos.books.size() == 1);
		ListView demoList = (ListView) demos.findViewById(R.id.listv);
		assertEquals(View.VISIBLE, demoList.getAdapter().getView(0, null, demoList).findViewById(R.id.demo).getVisibility());
	}

	private static void sortBy(Documents documents, int item) {
		// Menu item id 2 opens the sort choice dialog, and clickOnItem then picks an entry by its
		// index.
		documents.onOptionsItemSelected(new RoboMenuItem(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void documentsSortByNameSizeAndDate() throws Exception {
		Documents documents = documents();
		// Guards the size ordering the sort checks depend on: the fb2 is smaller than the epub
		// with a cover.
		assertTrue(new File(library, "antygona.fb2").length() < new File(library, "cyprian.epub").length());
		// Entry 2 puts Cyprian before Antygona and entry 1 the reverse; entry 0 after entry 2
		// restores Antygona first, the ascending name order.
		sortBy(documents, 2);
		assertEquals("[Cyprian, Antygona]", titles(documents.documentList));
		sortBy(documents, 1);
		assertEquals("[Antygona, Cyprian]", titles(documents.documentList));
		sortBy(documents, 2);
		sortBy(documents, 0);
		assertEquals("[Antygona, Cyprian]", titles(documents.documentList));
	}

	@Test
	public void documentsOpenOneInTheEngine() throws Exception {
		Documents documents = documents();
		ListView list = (ListView) documents.findViewById(R.id.listvi);
		// Position 1 is Cyprian in the default order, and the reader's intent carries its absolute
		// path.
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(documents).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(library, "cyprian.epub").getAbsolutePath(), intent.getStringExtra(FBReader.BOOK_PATH_KEY));
	}

	@Test
	public void documentsRemoveOneAfterConfirmation() throws Exception {
		Documents documents = documents();
		// Row 0 is Antygona; removal asks first, and only the positive answer deletes the file and
		// the row.
		documents.onContextItemSelected(contextItem(R.id.documents_ctxmenu_remove, 0));
		assertEquals(string(R.string.the_file_will_be_removed), latestMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(library, "antygona.fb2").exists());
		assertEquals("[Cyprian]", titles(documents.documentList));
	}

	@Test
	public void documentsAddABroadcastDownload() throws Exception {
		Documents documents = documents();
		File lalka = fb2(new File(library, "lalka.fb2"), "Lalka", "Bolesław", "Prus");
		// The same broadcast DownloaderService sends; the new book is inserted at the top of the
		// list.
		app.sendBroadcast(new Intent("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED")
				.putExtra("pl.quarotra.ebooki.bookstore.FILE_PATH", lalka.getAbsolutePath())
				.putExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", true));
		waitFor(() -> documents.documentList.size() == 3);
		assertEquals("Lalka", documents.documentList.get(0).getTitle());
	}

	/**
	 * setUpApp does not clear storageRoot, so files from earlier runs are deleted from each
	 * subfolder before the two epubs and the fb2 are made again.
	 */
	private File importFolder() throws Exception {
		File folder = new File(AppConfig.storageRoot, "import");
		if (folder.exists()) {
			for (File sub : folder.listFiles()) {
				for (File file : sub.listFiles()) {
					file.delete();
				}
			}
		}
		epub(new File(folder, "b/zemsta.epub"), "Zemsta", "Fredro", false);
		epub(new File(folder, "a/wesele.epub"), "Wesele", "Wyspiański", false);
		fb2(new File(folder, "a/lalka.fb2"), "Lalka", "Bolesław", "Prus");
		// A book already in the library, which the import screen must not list.
		epub(new File(library, "juz.epub"), "Już", "Autor", false);
		return folder;
	}

	private DocumentsImport importer(int format) {
		// doc_format picks the format: 0 lists only the two epubs, 3 lists all three files outside
		// the library.
		DocumentsImport importer = Robolectric.buildActivity(DocumentsImport.class,
				new Intent(app, DocumentsImport.class).putExtra("doc_format", format)).setup().get();
		waitFor(() -> importer.importFiles.size() > 0);
		return importer;
	}

	private static void sortImportBy(DocumentsImport importer, int item) {
		importer.onOptionsItemSelected(new RoboMenuItem(R.id.doc_import_menu_sort));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void importListsTheChosenFormatOutsideTheLibraryAndSortsByNameAndPath() throws Exception {
		importFolder();
		// By name, wesele comes before zemsta; after the two files swap folders the name order is
		// unchanged, while sort entry 1 puts a/zemsta before b/wesele by path.
		assertEquals("[wesele.epub, zemsta.epub]", names(importer(0).importFiles));
		assertEquals(3, importer(3).importFiles.size());
		new File(AppConfig.storageRoot, "import/b/zemsta.epub").renameTo(new File(AppConfig.storageRoot, "import/a/zemsta.epub"));
		new File(AppConfig.storageRoot, "import/a/wesele.epub").renameTo(new File(AppConfig.storageRoot, "import/b/wesele.epub"));
		DocumentsImport importer = importer(0);
		assertEquals("[wesele.epub, zemsta.epub]", names(importer.importFiles));
		sortImportBy(importer, 1);
		assertEquals("[zemsta.epub, wesele.epub]", names(importer.importFiles));
		sortImportBy(importer, 0);
		assertEquals("[wesele.epub, zemsta.epub]", names(importer.importFiles));
	}

	@Test
	public void importOneByMoveAndOneByCopy() throws Exception {
		File folder = importFolder();
		DocumentsImport importer = importer(0);
		ListView list = (ListView) importer.findViewById(R.id.listvi);
		// Position 0 is wesele; the first dialog confirms the import, the second asks whether to
		// delete the original, and yes makes it a move.
		list.performItemClick(null, 0, 0);
		assertEquals(string(R.string.doc_import_confirm), latestMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.delete_original_file), latestMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(library, "wesele.epub").exists());
		assertFalse(new File(folder, "a/wesele.epub").exists());
		list.performItemClick(null, 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		// Answering no to the second question copies zemsta instead, so its original stays.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(library, "zemsta.epub").exists());
		assertTrue(new File(folder, "b/zemsta.epub").exists());
		// Imported files leave the list, so after both imports it is empty.
		assertTrue(importer.importFiles.isEmpty());
	}

	@Test
	public void importAll() throws Exception {
		importFolder();
		DocumentsImport importer = importer(0);
		importer.onOptionsItemSelected(new RoboMenuItem(R.id.doc_import_menu_all));
		assertEquals(string(R.string.doc_import_all_confirm), latestMessage());
		// The first yes confirms importing all, the second chooses to delete the originals.
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		String done = string(R.string.imported_files) + " 2";
		// The import runs in the background and ends with a count message, here 2.
		waitFor(() -> done.equals(latestMessage()));
		assertTrue(new File(library, "wesele.epub").exists());
		assertTrue(new File(library, "zemsta.epub").exists());
		assertTrue(importer.importFiles.isEmpty());
	}

	private static Intent search(String query) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	@Test
	public void searchBooksShowsMatchesAndKeepsThemOnResume() throws Exception {
		epub(new File(library, "alfa_demo.epub"), "Alfa", "Autor", false);
		epub(new File(library, "beta_demo.epub"), "Beta", "Autor", false);
		Library library = Robolectric.buildActivity(Library.class).setup().get();
		waitFor(() -> library.books.size() == 2);
		library.onSearchRequested();
		ActivityController<SearchBooks> controller = Robolectric.buildActivity(SearchBooks.class,
				shadowOf(library).getNextStartedActivity()).setup();
		// ET matches Beta regardless of case but not Alfa, and the results survive pause and
		// resume.
		controller.newIntent(search("ET"));
		assertEquals("[Beta]", titles(controller.get().books));
		controller.pause().resume();
		assertEquals("[Beta]", titles(controller.get().books));
	}

	@Test
	public void searchDocumentsShowsMatchesAndKeepsThemOnResume() throws Exception {
		Documents documents = documents();
		documents.onSearchRequested();
		ActivityController<SearchDocuments> controller = Robolectric.buildActivity(SearchDocuments.class,
				shadowOf(documents).getNextStartedActivity()).setup();
		waitFor(() -> controller.get().documentList.size() == 2);
		// A file is placed in the import folder and an importer requests search, yet the documents
		// search below still answers only Cyprian from the library.
		epub(new File(AppConfig.storageRoot, "import/b/zemsta.epub"), "Zemsta", "Fredro", false);
		importer(0).onSearchRequested();
		controller.newIntent(search("cypr"));
		assertEquals("[Cyprian]", titles(controller.get().documentList));
		controller.pause().resume();
		// After resume the list is reloaded in the background, so the test waits until it is
		// filled again.
		waitFor(() -> !controller.get().documentList.isEmpty());
		assertEquals("[Cyprian]", titles(controller.get().documentList));
	}

	@Test
	public void searchImportShowsMatchesAndKeepsThemOnResume() throws Exception {
		importFolder();
		DocumentsImport importer = importer(0);
		importer.onSearchRequested();
		ActivityController<SearchDocImport> controller = Robolectric.buildActivity(SearchDocImport.class,
				shadowOf(importer).getNextStartedActivity()).setup();
		// zem matches zemsta.epub by file name.
		controller.newIntent(search("zem"));
		assertEquals("[zemsta.epub]", names(controller.get().importFiles));
		controller.pause().resume();
		assertEquals("[zemsta.epub]", names(controller.get().importFiles));
	}

	@Test
	public void suggestionsProviderAnswersAQuery() throws Exception {
		Documents documents = documents();
		documents.onSearchRequested();
		// The suggestions query passes tyg as the selection argument and gets one row, Antygona,
		// which contains it.
		Cursor cursor = app.getContentResolver().query(Uri.parse("content://pl.quarotra.ebooki.core.SearchDictionary/search_suggest_query"),
				null, " ?", new String[] { "tyg" }, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("Antygona", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
	}
}
