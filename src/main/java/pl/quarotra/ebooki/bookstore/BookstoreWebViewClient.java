/*
 * Base WebViewClient for the store. It toggles the progress bar around page loads and saves the
 * login page's URL and cookie into the shared preferences that postLogin restores. Off-host links
 * are handed to other apps, load errors are replaced with an inline HTML error page, and pages
 * with SSL errors are not loaded.
 */
package pl.quarotra.ebooki.bookstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Formatter;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

class BookstoreWebViewClient extends WebViewClient {
	final Bookstore activity;

	BookstoreWebViewClient(Bookstore activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Any page containing logowanie.php has its current cookie saved. onPageStarted saves the
		// URL only for the exact baseUrl + logowanie.php.
		this.activity.progressBar.setVisibility(View.GONE);
		if (url.contains("logowanie.php")) {
			this.activity.prefsEditor.putString("cookie", CookieManager.getInstance().getCookie(url));
			this.activity.prefsEditor.commit();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.activity.progressBar.setVisibility(View.VISIBLE);
		if (url.equals(this.activity.baseUrl + "logowanie.php")) {
			this.activity.prefsEditor.putString("cookie_url", url);
			this.activity.prefsEditor.commit();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// the JS bridge is for the store's own pages: any other page opens outside this view
		if (!Uri.parse(this.activity.baseUrl).getHost().equals(Uri.parse(url).getHost())) {
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return false;
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		final Formatter formatter = new Formatter();
		// Produces text like "<Error>: -2. <description>", using the localized Error string and
		// the WebView error code.
		formatter.format("<center><b><p>%s: %d. %s</p></b></center>", this.activity.getString(R.string.Error), errorCode, description);
		final String errorString = formatter.toString();
		// loadData gives the view a data: URL, which navigateBack checks so the back key leaves
		// this page by going home.
		webView.loadData("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><body>" + errorString + "</body></html>", "text/html", "utf-8");
	}


	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// When tracing is enabled, HTTP auth is answered with AppConfig's default login and
		// password; otherwise the default handling applies.
		if (AppConfig.traceEnabled)
			handler.proceed(AppConfig.defaultLogin, AppConfig.defaultPassword);
		else
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling stops the page from loading on any certificate error.
		handler.cancel();
	}
}
