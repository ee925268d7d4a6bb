/*
 * Drives the Bookstore activity against a local PlatformServer: the JavaScript bridge storing cert
 * and login, URL routing between the WebView and the browser, and downloads that the listener
 * hands to DownloaderService. The service saves the file into the library and then broadcasts the
 * result. Each test calls openBookstore, which starts the platform before the activity is built,
 * so the activity sees the server's settings.
 */
package pl.quarotra.ebooki.bookstore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import pl.quarotra.ebooki.AppTestCase;
import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.drm.HardwareKey;

/**
 * The shop's WebView, its JS bridge and downloads from the platform stand-in.
 */
public class BookstoreTest extends AppTestCase {

	/**
	 * The platform must be started first, so AppConfig already holds the server's settings when
	 * the activity sets itself up.
	 */
	private Bookstore openBookstore() throws Exception {
		startPlatform();
		return Robolectric.buildActivity(Bookstore.class).setup().get();
	}

	@Test
	public void jsBridgeStoresCertAndLoginAndResetsTheKey() throws Exception {
		Bookstore bookstore = openBookstore();
		// HTMLOUT is the name the bridge is registered under in the WebView.
		JsCallbackBridge bridge = (JsCallbackBridge) shadowOf(bookstore.webView).getJavascriptInterface("HTMLOUT");
		// The key is taken before the bridge calls so it can be compared with the key after them.
		byte[] key = HardwareKey.getKey();
		bridge.getCert("CERT-123");
		bridge.getCertHash("jan@example.pl");
		assertEquals("CERT-123", prefs().getString("cert", ""));
		assertEquals("jan@example.pl", prefs().getString("login", ""));
		// After the bridge calls the key differs, and the hardware info carries the stored cert.
		assertFalse(Arrays.equals(key, HardwareKey.getKey()));
		assertTrue(HardwareKey.getHardwareInfo().contains("cert = \"CERT-123\""));
	}

	@Test
	public void pagesOutsideTheStoreOpenInTheBrowserNotUnderTheBridge() throws Exception {
		Bookstore bookstore = openBookstore();
		WebViewClient client = shadowOf(bookstore.webView).getWebViewClient();
		// false means the WebView loads the page itself, as for pages under baseUrl; true means
		// the app took over and started an ACTION_VIEW intent for another site.
		assertFalse(client.shouldOverrideUrlLoading(bookstore.webView, bookstore.baseUrl + "koszyk.php"));
		assertNull(shadowOf(bookstore).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(bookstore.webView, "http://example.com/strona.html"));
		Intent browser = shadowOf(bookstore).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/strona.html", browser.getDataString());
	}

	@Test
	public void downloadGoesIntoTheLibraryAndIsBroadcast() throws Exception {
		Bookstore bookstore = openBookstore();
		byte[] content = "kupiona ksiazka".getBytes(StandardCharsets.UTF_8);
		write(new File(platformBooks, "kupiona.eca"), content);
		shadowOf(bookstore.webView).getDownloadListener().onDownloadStart(platform.url("/files/kupiona.eca"), "WebView",
				"attachment; filename=kupiona.eca", "application/octet-stream", content.length);
		// onDownloadStart only starts the service; the test then builds that service from the
		// captured intent and runs it by hand.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloaderService.class.getName(), start.getComponent().getClassName());
		// Runs the command with flags 0 and start id 1.
		Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 1);
		// The download runs off the main thread, so the test waits for the broadcast to be
		// recorded.
		waitFor(() -> downloaded() != null);
		Intent broadcast = downloaded();
		File file = new File(library, "kupiona.eca");
		assertEquals(file.getAbsolutePath(), broadcast.getStringExtra("pl.quarotra.ebooki.bookstore.FILE_PATH"));
		assertTrue(broadcast.getBooleanExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", false));
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}

	/**
	 * Returns the first FILE_DOWNLOADED broadcast or null; null keeps waitFor looping.
	 */
	private Intent downloaded() {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		for (Intent intent : intents) {
			if ("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED".equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void downloadLargerThanFreeSpaceShowsTheNoSpaceDialog() throws Exception {
		Bookstore bookstore = openBookstore();
		// Registers far less free space than the 10000-byte content length passed below, so the
		// listener refuses the download with a dialog and starts no service.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		shadowOf(bookstore.webView).getDownloadListener().onDownloadStart(platform.url("/files/duza.eca"), "WebView",
				"attachment; filename=duza.eca", "application/octet-stream", 10000);
		assertEquals(string(R.string.download_error_no_space_left_on_sd_card), latestMessage());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
