package pl.quarotra.ebooki.bookstore;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import java.util.logging.Level;

import pl.quarotra.ebooki.core.AppConfig;

class LoginWebViewClient extends BookstoreWebViewClient {
	final Bookstore activity2;

	LoginWebViewClient(Bookstore activity, Bookstore activityy) {
		super(activity);
		this.activity2 = activityy;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity2.progressBar.setVisibility(View.GONE);
		if (url.contains("logowanie.php")) {
			activity2.prefsEditor.putString("cookie", CookieManager.getInstance().getCookie(url));
			activity2.prefsEditor.commit();
		}
		if (url.contains("devreg.php")) {
			activity2.webView.loadUrl("javascript:window.HTMLOUT.getCert(document.getElementById('cert').value);");
			activity2.webView.loadUrl("javascript:window.HTMLOUT.getCertHash(document.getElementById('certHash').value);");
			activity2.webView.loadUrl("javascript:window.HTMLOUT.getErrorMsg(document.getElementById('errorMsg').value);");
			activity2.webView.loadUrl("javascript:window.HTMLOUT.getErrorId(document.getElementById('errorNr').value);");
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity2.progressBar.setVisibility(View.VISIBLE);
		if (url.equals(activity2.baseUrl + "logowanie.php")) {
			activity2.prefsEditor.putString("cookie_url", url);
			activity2.prefsEditor.commit();
		}
		if (url.contains("devreg.php")) {
			Bookstore.log.log(Level.SEVERE, "CleanHistory", "onDevReg.php");
			activity2.webView.clearHistory();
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
