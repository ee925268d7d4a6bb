/*
 * Turns WebView download requests into DownloaderService jobs. It first checks free external
 * storage against the announced size and shows an error dialog when space is short. Otherwise it
 * derives a bare file name from Content-Disposition or the URL, places it in the library
 * directory, and starts the service with the URL, the session cookie and the destination path.
 */
package pl.quarotra.ebooki.bookstore;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import java.io.File;
import java.util.logging.Level;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.ui.KeyAwareDialogBuilder;

class BookstoreDownloadListener implements DownloadListener {
	final Bookstore activity;

	BookstoreDownloadListener(Bookstore activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Bookstore.log.log(Level.SEVERE, "onDownloadStart: " + url);
		Bookstore.log.log(Level.SEVERE, "mimetype: " + mimetype);
		Bookstore.log.log(Level.SEVERE, "contentDisposition: " + contentDisposition);
		String sCookie = CookieManager.getInstance().getCookie(url);
		// the session cookie itself is not written to the log
		Bookstore.log.log(Level.SEVERE, "Cookie: " + (sCookie != null ? "present" : "null"));

		// An unknown content length is reported as -1, which is never above the free space, so
		// such downloads always proceed.
		final long availableSpace = Bookstore.getAvailableStorageBytes();

		if (availableSpace < contentLength) {
			final KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this.activity);
			builder.setTitle(this.activity.getString(R.string.Error));
			builder.setMessage(R.string.download_error_no_space_left_on_sd_card);
			builder.setPositiveButton(R.string.ok, new DownloadNoSpaceDismissListener(this));
			final Dialog dialog = builder.create();
			dialog.show();

		} else {
			String fileName;

			// Takes the text after "filename=", strips quotes and cuts at the first space.
			// Example: "attachment; filename=\"book.eca\" size=3" becomes "book.eca".
			if (contentDisposition != null && contentDisposition.contains("filename=")) {
				//contentDisposition contains "filename="
				final int index = contentDisposition.indexOf("filename=");
				fileName = contentDisposition.substring(index + "filename=".length());
				fileName = fileName.trim().replace("\"", "");

				final int indexSpace = fileName.indexOf(" ");
				if (indexSpace > 0) {
					fileName = fileName.substring(0, indexSpace);
				}
				fileName = fileName.trim();
			} else {
				//contentDisposition doesn't contain "filename=", use guessFileName method
				fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
			}

			// getName keeps only the last path segment, so "../dir/x.eca" becomes "x.eca". An
			// empty, "." or ".." result falls back to the name guessed from the URL.
			fileName = new File(fileName).getName();
			if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
				fileName = new File(URLUtil.guessFileName(url, contentDisposition, mimetype)).getName();
			}

			final String destination = AppConfig.libraryDir + '/' + fileName;
			// An explicit intent to DownloaderService with the URL as its data. onStartCommand
			// reads the "cookie" and "filename" extras set below.
			final Intent dlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), this.activity, DownloaderService.class);

			dlIntent.putExtra("cookie", CookieManager.getInstance().getCookie(url));
			dlIntent.putExtra("filename", destination);
			ComponentName res = this.activity.startService(dlIntent);

			// startService returns null when the service cannot be found.
			if (res == null) {
				Bookstore.log.log(Level.WARNING, "nie mozna uruchomic uslugi DownloaderService");
			}
		}
	}
}
