/*
 * Checks rules in the core package without any activity: cancelling a SyncBook2 download, SOAP
 * replies carrying an empty error message, BookDatabase's recent, favourite and archive lists with
 * their change stamps, the library file filters, and AppUtils move and copy results. One test
 * serves a fixed SOAP reply from a JDK HttpServer. It restores AppConfig.soapUrl afterwards,
 * because that field is static and shared by every test.
 */
package pl.quarotra.ebooki.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.quarotra.ebooki.AppTestCase;

/**
 * Rules that the synchronisation, the lists and the import rest on.
 */
public class CoreRulesTest extends AppTestCase {

	@Test
	public void cancelStopsTheDownloadAndStillSendsTheEndMarker() throws Exception {
		SyncBook2 sync = new SyncBook2();
		final List<Dimensions> progress = new ArrayList<Dimensions>();
		// Each message's Dimensions is collected, but only when the main looper is idled, which
		// happens after startDownload returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				progress.add((Dimensions) msg.obj);
			}
		};
		// The negative button is clicked before the download starts, so the sync is already
		// cancelled when startDownload runs.
		new CancelSyncListener(sync).onClick(null, DialogInterface.BUTTON_NEGATIVE);
		sync.startDownload(handler, Arrays.asList(new BookItem("Pan Tadeusz", "Mickiewicz", 12, 12)));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one message arrives, with width and height of -1, and the library stays empty,
		// so no book was fetched.
		assertEquals(1, progress.size());
		assertEquals(-1, progress.get(0).width);
		assertEquals(-1, progress.get(0).height);
		assertEquals(0, library.list().length);
	}

	@Test
	public void soapAnswerWithAnEmptyErrorMessageIsASuccess() throws Exception {
		// Port 0 on loopback makes the system pick a free port, which is read back below to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The reply has an empty errorMessage and errorCode 0.
			byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP-ENV:Body><ns1:EMServerMethodsAndroid.RegisterUserResponse><ret><errorMessage></errorMessage><errorCode>0</errorCode></ret>"
					+ "</ns1:EMServerMethodsAndroid.RegisterUserResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		String soapUrl = AppConfig.soapUrl;
		AppConfig.soapUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// finally restores the URL and stops the server even when registerUser throws, so later
		// tests still see the normal endpoint.
		try {
			// The check is that this call returns without throwing.
			new SOAP().registerUser("jan@example.pl", "haslo123", true, true, false);
		} finally {
			AppConfig.soapUrl = soapUrl;
			server.stop(0);
		}
	}

	@Test
	public void recentBooksKeepTheTenNewestAndMoveAReopenedBookToTheTop() throws Exception {
		BookDatabase db = BookDatabase.getInstance();
		long before = db.getRecentBooksTime();
		// Twelve books are added; the 3 ms pause keeps consecutive additions from sharing a
		// millisecond.
		for (int i = 1; i <= 12; i++) {
			assertTrue(db.addRecentBook(new File(library, "book" + i + ".epub")));
			Thread.sleep(3);
		}
		assertTrue(db.getRecentBooksTime() > before);
		ArrayList<RecentBook> recent = db.getRecentBooks();
		// Only ten remain, newest first: book12 down to book3, while book1 and book2 are dropped.
		assertEquals(10, recent.size());
		assertEquals("book12.epub", recent.get(0).path);
		assertEquals("book3.epub", recent.get(9).path);
		// Entries are stored by file name, so a path in another folder still matches book5, which
		// moves to the top while the size stays ten.
		db.addRecentBook("/other/folder/book5.epub");
		recent = db.getRecentBooks();
		assertEquals(10, recent.size());
		assertEquals("book5.epub", recent.get(0).path);
		assertTrue(db.removeRecentBook(new File("book12.epub")));
		assertEquals(9, db.getRecentBooks().size());
		// A null file is refused with false.
		assertFalse(db.addRecentBook((File) null));
		assertTrue(db.clearRecentBooks());
		assertTrue(db.getRecentBooks().isEmpty());
	}

	@Test
	public void favouritesHoldEachNameOnceAndStampOnlyRealChanges() throws Exception {
		BookDatabase db = BookDatabase.getInstance();
		File book = new File(library, "a.eca");
		// Favourites are kept by name, so adding the same name from another folder returns true
		// but leaves the stamp unchanged.
		assertTrue(db.addFavourite(book));
		long stamp = db.getFavouritesTime();
		Thread.sleep(3);
		assertTrue(db.addFavourite(new File("/elsewhere/a.eca")));
		assertEquals(stamp, db.getFavouritesTime());
		assertEquals(Arrays.asList("a.eca"), db.getFavourites());
		assertTrue(db.isFavourite(book));
		assertFalse(db.isFavourite(null));
		// Removing a name that is not listed still returns true, and afterwards the stamp is later
		// than before.
		assertTrue(db.removeFavourite(new File("missing.eca")));
		assertTrue(db.getFavouritesTime() > stamp);
		db.addFavourite(new File("b.eca"));
		assertTrue(db.removeFavourite(book));
		assertFalse(db.isFavourite(book));
		assertTrue(db.clearFavourites());
		assertTrue(db.getFavourites().isEmpty());
	}

	@Test
	public void archivesHoldEachNameOnceAndStampOnlyRealChanges() throws Exception {
		BookDatabase db = BookDatabase.getInstance();
		File book = new File(library, "a_demo.epub");
		assertTrue(db.addArchive(book));
		long stamp = db.getArchivesTime();
		Thread.sleep(3);
		// A second add of the same archive returns true but changes neither the count nor the
		// stamp.
		assertTrue(db.addArchive(book));
		assertEquals(stamp, db.getArchivesTime());
		assertEquals(1, db.getArchives().size());
		// isArchived matches by file name, whatever the folder.
		assertTrue(db.isArchived(new File("a_demo.epub")));
		assertTrue(db.removeArchive(book));
		assertFalse(db.isArchived(book));
		assertTrue(db.getArchivesTime() > stamp);
		db.addArchive(book);
		assertTrue(db.clearArchives());
		assertTrue(db.getArchives().isEmpty());
	}

	@Test
	public void fileFiltersSplitLibraryBooksDocumentsAndFolders() throws Exception {
		// One-byte files are enough, because the filters look at names and at whether the entry is
		// a folder; Book.EPUB shows that the extension check ignores case.
		File epub = write(new File(library, "Book.EPUB"), new byte[1]);
		File fb2 = write(new File(library, "b.fb2"), new byte[1]);
		File mobi = write(new File(library, "c.mobi"), new byte[1]);
		// The _DEMO suffix moves an epub from the book filter to the license filter, like .eca
		// files.
		File demo = write(new File(library, "x_DEMO.epub"), new byte[1]);
		File eca = write(new File(library, "d.eca"), new byte[1]);
		File pdf = write(new File(library, "e.pdf"), new byte[1]);
		// A folder whose name ends in .epub is rejected by both book filters but accepted by the
		// extra filter.
		File folder = new File(library, "folder.epub");
		folder.mkdir();
		for (File file : new File[] { epub, fb2, mobi }) {
			assertTrue(file.getName(), AppConfig.getBookFileFilter().accept(file));
			assertFalse(file.getName(), AppConfig.getLicenseFileFilter().accept(file));
		}
		for (File file : new File[] { demo, eca }) {
			assertFalse(file.getName(), AppConfig.getBookFileFilter().accept(file));
			assertTrue(file.getName(), AppConfig.getLicenseFileFilter().accept(file));
		}
		for (File file : new File[] { pdf, folder }) {
			assertFalse(file.getName(), AppConfig.getBookFileFilter().accept(file));
			assertFalse(file.getName(), AppConfig.getLicenseFileFilter().accept(file));
		}
		assertTrue(AppConfig.getExtraFileFilter().accept(folder));
		assertFalse(AppConfig.getExtraFileFilter().accept(epub));
	}

	@Test
	public void moveAndCopyFileOutcomes() throws Exception {
		File source = write(new File(AppConfig.storageRoot, "move.epub"), "abc".getBytes(StandardCharsets.UTF_8));
		// A destination folder that does not exist makes moveFile return false and leaves the
		// source in place.
		assertFalse(AppUtils.moveFile(source, AppConfig.storageRoot + "/no-such-folder"));
		assertTrue(source.exists());
		assertFalse(AppUtils.moveFile(new File(AppConfig.storageRoot, "none.epub"), AppConfig.libraryDir));
		// moveFile takes a destination folder; on success the source is gone and its content is in
		// the library.
		assertTrue(AppUtils.moveFile(source, AppConfig.libraryDir));
		assertFalse(source.exists());
		assertEquals("abc", new String(Files.readAllBytes(new File(library, "move.epub").toPath()), StandardCharsets.UTF_8));

		File copy = write(new File(AppConfig.storageRoot, "copy.epub"), "new".getBytes(StandardCharsets.UTF_8));
		write(new File(library, "copy.epub"), "old content".getBytes(StandardCharsets.UTF_8));
		// copyFile takes a full destination path, overwrites the existing file there and keeps the
		// source.
		assertTrue(AppUtils.copyFile(copy, AppConfig.libraryDir + "/copy.epub"));
		assertTrue(copy.exists());
		assertEquals("new", new String(Files.readAllBytes(new File(library, "copy.epub").toPath()), StandardCharsets.UTF_8));
		assertFalse(AppUtils.copyFile(new File(AppConfig.storageRoot, "none.epub"), AppConfig.libraryDir + "/none.epub"));
		// setUpApp clears only the library, so files made directly in storageRoot must be removed
		// by the test.
		copy.delete();
	}
}
