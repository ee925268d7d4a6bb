/*
 * Gives Robolectric tests a mounted external storage with an empty library folder, no platform
 * settings file and empty recent, favourite and archive lists before each test, and stops any
 * PlatformServer a test started once it ends. Subclasses call startPlatform to run a local
 * PlatformServer and write its settings where AppConfig reads them. They call login to store a
 * login and reinitialise HardwareKey, and waitFor to drive the main looper while background
 * threads finish. The other helpers build epub, fb2 and eca files in memory, write them to disk,
 * and reach alert dialogs and menu items the way a user would.
 */
package pl.quarotra.ebooki;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;
import pl.quarotra.ebooki.drm.ECA_Book;
import pl.quarotra.ebooki.drm.HardwareKey;
import pl.quarotra.platform.PlatformServer;

/**
 * Mounted storage (the host's part), an empty library and database, and helpers that make books.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Application app;
	protected File library;
	/**
	 * Stays null unless startPlatform ran, which is why stopPlatform checks it before stopping.
	 */
	protected PlatformServer platform;
	/**
	 * Folder the PlatformServer is built with; BookstoreTest writes a book here and then downloads
	 * it from the server's /files/ path.
	 */
	protected File platformBooks;

	@Before
	public void setUpApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Fails at setup if the mounted state did not take effect, instead of letting later
		// storage checks fail in confusing ways.
		assertTrue(AppConfig.isStorageReady());
		// 4000 MB free unless a test says otherwise
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
		// The library folder comes from AppConfig, so tests and the app always agree on it.
		library = new File(AppConfig.libraryDir);
		// Each entry goes through BookDocument.removeFile before the file is deleted; File.delete
		// only removes files and empty folders, so a non-empty subfolder would survive this loop.
		for (File file : library.listFiles()) {
			BookDocument.removeFile(file);
			file.delete();
		}
		// Without a settings file the app has no server until a test calls startPlatform.
		new File(AppConfig.platformSettingsPath).delete();
		// BookDatabase is a singleton that outlives each test, so its three lists must be emptied
		// here or entries would leak between tests.
		BookDatabase.getInstance().clearRecentBooks();
		BookDatabase.getInstance().clearFavourites();
		BookDatabase.getInstance().clearArchives();
	}

	@After
	public void stopPlatform() {
		if (platform != null) {
			platform.stop();
		}
	}

	/** Starts the platform stand-in and points the app at it through its settings file. */
	protected void startPlatform() throws Exception {
		platformBooks = java.nio.file.Files.createTempDirectory("platform").toFile();
		// Built with port 0 and the folder it serves books from.
		platform = new PlatformServer(0, platformBooks);
		write(new File(AppConfig.platformSettingsPath), platform.settingsXml().getBytes(StandardCharsets.UTF_8));
		// Must run after the settings file is written, so AppConfig reads the new server's
		// settings; the reverse order would leave the old configuration in place.
		AppConfig.init(app);
	}

	protected SharedPreferences prefs() {
		// The preferences file where tests read login, password, cert, hardware_uid, path and
		// title; mode 0 is private mode.
		return app.getSharedPreferences("eClicto", 0);
	}

	protected void login(String login) throws Exception {
		// commit writes synchronously, so the login is stored before HardwareKey.init runs.
		prefs().edit().putString("login", login).commit();
		HardwareKey.init(app);
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	protected static void waitFor(BooleanSupplier condition) {
		// Fifteen-second deadline, measured on the wall clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running queued main-looper tasks delivers results that background threads posted,
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				// The short sleep gives background threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A context menu item chosen on the list row at position. */
	protected static android.view.MenuItem contextItem(int id, final int position) {
		// Overrides getMenuInfo so onContextItemSelected can read the row; for example
		// contextItem(R.id.documents_ctxmenu_remove, 0) targets the first row, with a null view
		// and id 0.
		return new org.robolectric.fakes.RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	/** Presses the button of the latest alert dialog and lets its listener run. */
	protected static void press(int button) {
		// A dialog must already have been shown, or getLatestAlertDialog returns null and this
		// throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns the dialog's CharSequence into a String, so callers can compare it
		// with equals; null means no dialog has been shown yet.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected String string(int id) {
		return app.getString(id);
	}

	protected static File write(File file, byte[] bytes) throws IOException {
		// Creates missing parent folders, so nested paths such as import/a/wesele.epub work; an
		// existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	protected static byte[] png() throws IOException {
		// A real 20 by 30 image, so cover decoding has valid data to work on.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** An epub whose OPF names title, author and, when asked, a cover image. */
	protected static File epub(File file, String title, String author, boolean cover) throws IOException {
		// The whole archive is built in memory and written to disk in one call at the end.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// container.xml points at OEBPS/content.opf; hrefs in the OPF are relative to it, so
		// images/cover.png resolves to the OEBPS/images/cover.png entry.
		zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
		zip.write(("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>")
				.getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
		// Title and author are concatenated without escaping, so they must not contain XML markup
		// characters.
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>" + author
				+ "</dc:creator>" + (cover ? "<meta name=\"cover\" content=\"cov\"/>" : "") + "</metadata><manifest>"
				+ (cover ? "<item id=\"cov\" href=\"images/cover.png\" media-type=\"image/png\"/>" : "")
				+ "<item id=\"t\" href=\"text.html\" media-type=\"application/xhtml+xml\"/></manifest></package>").getBytes(StandardCharsets.UTF_8));
		if (cover) {
			zip.putNextEntry(new ZipEntry("OEBPS/images/cover.png"));
			zip.write(png());
		}
		zip.putNextEntry(new ZipEntry("OEBPS/text.html"));
		zip.write("<html><body><p>Tekst</p></body></html>".getBytes(StandardCharsets.UTF_8));
		// Closing writes the zip's central directory; taking the bytes before this would give a
		// truncated archive.
		zip.close();
		return write(file, bytes.toByteArray());
	}

	protected static File fb2(File file, String title, String firstName, String lastName) throws IOException {
		// A single author split into first and last name; ReadingTest expects the app to join them
		// with a space.
		return write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
				+ "<description><title-info><author><first-name>" + firstName + "</first-name><last-name>" + lastName
				+ "</last-name></author><book-title>" + title + "</book-title></title-info></description>"
				+ "<body><section><p>Tekst</p></section></body></FictionBook>").getBytes(StandardCharsets.UTF_8));
	}

	/** An .eca file of the owner whose checksum is not this device's: it never passes the check. */
	protected static File eca(File file, String owner, String title) throws IOException {
		ECA_Book book = new ECA_Book();
		book.owner = owner;
		book.title = title;
		book.author = "Autor";
		book.product_id = 7;
		book.hash = "abc";
		book.chscksum = new byte[16];
		// An empty raw list of files.
		book.files = new ArrayList();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// The ECA_Book is Java-serialised and stored as content.dat, the only entry of a zip.
		ObjectOutputStream objects = new ObjectOutputStream(content);
		objects.writeObject(book);
		objects.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("content.dat"));
		zip.write(content.toByteArray());
		zip.close();
		return write(file, bytes.toByteArray());
	}
}
