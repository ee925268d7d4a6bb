/*
 * Mirrors the WebView's page-load progress, from 0 to 100, on the store activity's horizontal
 * progress bar.
 */
package pl.quarotra.ebooki.bookstore;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BookstoreChromeClient extends WebChromeClient {
	final Bookstore activity;

	BookstoreChromeClient(Bookstore activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// ProgressBar's default maximum is 100, matching the WebView's progress range.
		this.activity.progressBar.setProgress(progress);
	}
}
