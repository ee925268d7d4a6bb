/*
 * Feeds the web view's load progress, 0 to 100, into the browser's progress bar.
 */
package pl.quarotra.ebooki.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebBrowserChromeClient extends WebChromeClient {
	final WebBrowser browser;

	WebBrowserChromeClient(WebBrowser webBrowser) {
		browser = webBrowser;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		browser.progressBar.setProgress(newProgress);
	}
}
