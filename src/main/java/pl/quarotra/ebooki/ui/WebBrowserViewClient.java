/*
 * Web view client that shows the progress bar while a page loads, hides it when loading ends, and
 * replaces failed pages with an inline error page.
 */
package pl.quarotra.ebooki.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Formatter;

import pl.quarotra.ebooki.R;

class WebBrowserViewClient extends WebViewClient {
	final WebBrowser browser;

	WebBrowserViewClient(WebBrowser webBrowser) {
		browser = webBrowser;
	}

	/**
	 * No action is taken for each loaded resource.
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		browser.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		browser.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// Example: code -2 with description "x" renders the Error string, then ": -2. x", centred
		// and bold.
		view.loadData(
				"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><body>"
						+ new Formatter()
								.format("<center><b><p>%s: %d. %s</p></b></center>",
										browser.getString(R.string.Error),
										errorCode, description).toString()
						+ "</body></html>", "text/html", "utf-8");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling aborts any page whose certificate check fails, instead of proceeding.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads the link in this same view; the false return also lets the view handle the URL
		// itself.
		view.loadUrl(url);
		return false;
	}
}
