/*
 * Opens books through BookDocument and FBReader under Robolectric and checks what the app records:
 * the recent list, the widget's path and title in preferences, and the metadata and cover that
 * loadDocument reads. open goes from HomeActivity through BookDocument.open to the captured intent
 * and then builds FBReader from it. openInEngine builds FBReader straight from a path extra,
 * without a BookDocument.
 */
package pl.quarotra.ebooki.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import pl.quarotra.ebooki.AppTestCase;
import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.ui.HomeActivity;

/**
 * Opening books in the reader engine stand-in and the metadata the app takes from them.
 */
public class ReadingTest extends AppTestCase {

	/** Opens the book as BookDocument.open does and runs the engine's screen that it starts. */
	private FBReader open(File file) {
		// A real activity is needed because BookDocument.open starts the reader from it.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		BookDocument document = BookDocument.loadDocument(app, file);
		document.open(home);
		// The started intent is only recorded, so the test builds FBReader from it itself.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FBReader.class, intent).setup().get();
	}

	private FBReader openInEngine(String path) {
		return Robolectric.buildActivity(FBReader.class,
				new Intent(app, FBReader.class).putExtra(FBReader.BOOK_PATH_KEY, path)).setup().get();
	}

	@Test
	public void openingAnEpubRecordsItAsRecentAndForTheWidget() throws Exception {
		File book = epub(new File(library, "pan.epub"), "Pan Tadeusz", "Adam Mickiewicz", false);
		FBReader reader = open(book);
		// getText returns the book's title when it opens, and the refusal message when it does
		// not.
		assertEquals("Pan Tadeusz", reader.getText());
		assertEquals("pan.epub", BookDatabase.getInstance().getRecentBooks().get(0).path);
		assertEquals(book.getAbsolutePath(), prefs().getString("path", ""));
		assertEquals("Pan Tadeusz", prefs().getString("title", ""));
	}

	@Test
	public void openingAnFb2RecordsItAsRecentAndForTheWidget() throws Exception {
		File book = fb2(new File(library, "lalka.fb2"), "Lalka", "Bolesław", "Prus");
		FBReader reader = open(book);
		assertEquals("Lalka", reader.getText());
		assertEquals("lalka.fb2", BookDatabase.getInstance().getRecentBooks().get(0).path);
		assertEquals("Lalka", prefs().getString("title", ""));
	}

	@Test
	public void loadDocumentTakesTitleAuthorAndCoverFromTheFile() throws Exception {
		BookDocument epub = BookDocument.loadDocument(app, epub(new File(library, "ferdydurke.epub"), "Ferdydurke", "Witold Gombrowicz", true));
		assertEquals("Ferdydurke", epub.getTitle());
		assertEquals("Witold Gombrowicz", epub.getAuthor());
		assertEquals("epub", epub.format);
		assertNotNull(epub.getCover());
		// The cover is scaled to the thumbnail size from AppConfig, not kept at the 20 by 30 of
		// the source image.
		assertEquals(AppConfig.thumbWidth, epub.getCover().getWidth());
		assertEquals(AppConfig.thumbHeight, epub.getCover().getHeight());
		BookDocument fb2 = BookDocument.loadDocument(app, fb2(new File(library, "lalka.fb2"), "Lalka", "Bolesław", "Prus"));
		assertEquals("Lalka", fb2.getTitle());
		assertEquals("Bolesław Prus", fb2.getAuthor());
		assertNull(fb2.getCover());
		// The _demo suffix marks a demo, whose category becomes the demo_content string.
		BookDocument demo = BookDocument.loadDocument(app, epub(new File(library, "a_demo.epub"), "Fragment", "Autor", false));
		assertTrue(demo.demo);
		assertEquals("Fragment", demo.getTitle());
		assertEquals(string(R.string.demo_content), demo.getCategory());
		// A file that does not exist gives null, not a document.
		assertNull(BookDocument.loadDocument(app, new File(library, "none.epub")));
		File broken = epub(new File(library, "kordian.epub"), "Kordian", "Juliusz Słowacki", true);
		// The zip file system overwrites the cover entry with text, while the OPF still names it
		// as the cover.
		try (FileSystem zip = FileSystems.newFileSystem(broken.toPath())) {
			Files.write(zip.getPath("OEBPS/images/cover.png"), "nie obraz".getBytes(StandardCharsets.UTF_8));
		}
		// With invalid data disallowed, decoding the text gives no bitmap, so the cover is null
		// while the title is still read.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		BookDocument kordian = BookDocument.loadDocument(app, broken);
		assertEquals("Kordian", kordian.getTitle());
		assertNull(kordian.getCover());
	}

	@Test
	public void ecaOfAnotherUserOrDeviceIsRefusedWithItsMessage() throws Exception {
		// A login must be stored first, since the ownership check compares the file's owner with
		// it.
		login("jan@example.pl");
		File other = eca(new File(library, "cudza.eca"), "ewa@example.pl", "Cudza");
		// A different owner gives the ownership message; with a matching owner the file fails the
		// device check instead.
		assertEquals("Plik cudza.eca stanowi własność użytkownika ewa@example.pl", openInEngine(other.getAbsolutePath()).getText());
		File device = eca(new File(library, "moja.eca"), "jan@example.pl", "Moja");
		assertEquals("Plik moja.eca jest przypisany do innego urządzenia", openInEngine(device.getAbsolutePath()).getText());
		// Refused files leave no recent entry and no title for the widget.
		assertTrue(BookDatabase.getInstance().getRecentBooks().isEmpty());
		assertEquals("", prefs().getString("title", ""));
		BookDocument document = BookDocument.loadDocument(app, device);
		assertEquals("Plik moja.eca jest przypisany do innego urządzenia", document.getErrorMessage());
		// When the file is refused, its name serves as the title.
		assertEquals("moja.eca", document.getTitle());
	}

	@Test
	public void helpOpensWithoutARecentEntry() {
		// The ^^^instruction path opens help, which is not recorded as a recent book.
		assertEquals("Pomoc", openInEngine("^^^instruction").getText());
		assertTrue(BookDatabase.getInstance().getRecentBooks().isEmpty());
	}
}
