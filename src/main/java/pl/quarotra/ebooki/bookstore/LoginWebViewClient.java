/*
 * Login-phase client installed by postLogin. On top of the base client's cookie saving, it clears
 * history when devreg.php starts. When that page finishes, it runs scripts that read the page's
 * cert, certHash, errorMsg and errorNr fields into the HTMLOUT bridge. Both constructor arguments
 * are the same Bookstore instance in postLogin.
 */
package pl.quarotra.ebooki.bookstore;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import java.util.logging.Level;

import pl.quarotra.ebooki.core.AppConfig;

class LoginWebViewClient extends BookstoreWebViewClient {
	final Bookstore bookstore;

	LoginWebViewClient(Bookstore activity, Bookstore bookstore) {
		super(activity);
		this.bookstore = bookstore;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		bookstore.progressBar.setVisibility(View.GONE);
		if (url.contains("logowanie.php")) {
			bookstore.prefsEditor.putString("cookie", CookieManager.getInstance().getCookie(url));
			bookstore.prefsEditor.commit();
		}
		// The scripts run in this order so the error message is stored before getErrorId shows the
		// dialog that displays it.
		if (url.contains("devreg.php")) {
			bookstore.webView.loadUrl("javascript:window.HTMLOUT.getCert(document.getElementById('cert').value);");
			bookstore.webView.loadUrl("javascript:window.HTMLOUT.getCertHash(document.getElementById('certHash').value);");
			bookstore.webView.loadUrl("javascript:window.HTMLOUT.getErrorMsg(document.getElementById('errorMsg').value);");
			bookstore.webView.loadUrl("javascript:window.HTMLOUT.getErrorId(document.getElementById('errorNr').value);");
		}
		// The base method repeats the progress-bar and cookie steps above.
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		bookstore.progressBar.setVisibility(View.VISIBLE);
		if (url.equals(bookstore.baseUrl + "logowanie.php")) {
			bookstore.prefsEditor.putString("cookie_url", url);
			bookstore.prefsEditor.commit();
		}
		if (url.contains("devreg.php")) {
			Bookstore.log.log(Level.SEVERE, "CleanHistory", "onDevReg.php");
			// Clearing history here, along with navigateBack's devreg.php checks, keeps back
			// navigation from passing through registration.
			bookstore.webView.clearHistory();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		if (AppConfig.traceEnabled)
			handler.proceed(AppConfig.defaultLogin, AppConfig.defaultPassword);
		else
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
}
