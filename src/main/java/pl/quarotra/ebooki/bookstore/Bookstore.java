/*
 * Shows the store's web pages in a WebView and logs the device in by posting form data to the
 * store's logowanie.php page. postLogin first restores the session cookie saved in
 * SharedPreferences. It then installs JsCallbackBridge and LoginWebViewClient and posts the cert
 * and hwinfo fields, plus id when the launching intent carried prodid. The clients, the download
 * listener and the JS bridge all reach back into this activity's package-private fields (prefs,
 * prefsEditor, webView, progressBar, errorMessage, baseUrl), so those fields are the state the
 * package shares. The back key and the menu move through history, the volume keys zoom, and
 * leaving the history returns to HomeActivity.
 */
package pl.quarotra.ebooki.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.Base64;
import pl.quarotra.ebooki.drm.HardwareKey;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;
import pl.quarotra.ebooki.ui.HomeActivity;

public class Bookstore extends Activity {
	/**
	 * Static and package-private so the client and listener classes log under the same logger.
	 */
	static final Logger log = AppConfig.getLogger("Bookstore");

	private RelativeLayout rootLayout;
	ProgressBar progressBar;

	/**
	 * Prefix for every store page: page names such as logowanie.php are appended to it directly,
	 * and the clients compare full URLs against baseUrl plus the page name.
	 */
	final String baseUrl = AppConfig.webUrl;
	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor = null;
	private String login = "";
	private String prodId = "";
	WebView webView = null;
	private String previousLogin = null;
	private String pendingLogin = null;
	private int retryCount = 0;
	String errorMessage;
	private String cookie = "";
	private String cookieUrl = "";

	/**
	 * Builds the form body "cert=<cert>&hwinfo=<info>". The caller URL-encodes both values first;
	 * getBytes uses the platform default charset.
	 */
	private byte[] stringify(String cert, String base64HardInfo) {
		StringBuilder dataAsStr = new StringBuilder();
		dataAsStr.append("cert=" + cert);
		dataAsStr.append("&hwinfo=" + base64HardInfo);
		return dataAsStr.toString().getBytes();
	}

	/**
	 * Same body as stringify with "&id=<prodId>" appended. prodId goes in exactly as it came from
	 * the intent, without encoding.
	 */
	private byte[] stringifyDownload(String cert, String base64HardInfo, String prodId) {
		StringBuilder dataAsStr = new StringBuilder();
		dataAsStr.append("cert=" + cert);
		dataAsStr.append("&hwinfo=" + base64HardInfo);
		dataAsStr.append("&id=" + prodId);
		return dataAsStr.toString().getBytes();
	}

	/**
	 * Posts the login form once per reload. The cookie and clients must be in place before
	 * postUrl, because the response page is handled by LoginWebViewClient and its scripts call
	 * into the HTMLOUT bridge.
	 */
	private void postLogin() {
		try {
			// Clearing history keeps the back key from returning to pages shown before this login.
			webView.clearHistory();
			webView.clearView();

			// If reading the hardware info throws, control jumps to the catch below and nothing is
			// posted.
			String base64HardInfo = Base64.encode(HardwareKey.getHardwareInfo());
			cookie = prefs.getString("cookie", "");
			cookieUrl = prefs.getString("cookie_url", "");

			// The cookie is restored only when both the value and its URL are stored. They are
			// saved by the clients' onPageFinished and onPageStarted handlers for logowanie.php.
			if (!cookie.equals("") && !cookieUrl.equals("")) {
				CookieManager.getInstance().setAcceptCookie(true);
				CookieManager.getInstance().setCookie(cookieUrl, cookie);
				CookieSyncManager.getInstance().sync();
			}

			final WebSettings webSettings = webView.getSettings();
			webSettings.setPluginsEnabled(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// The interface name HTMLOUT must match the javascript: URLs that LoginWebViewClient
			// loads. Setting LoginWebViewClient here replaces the BookstoreWebViewClient installed
			// in onCreate.
			webView.setWebChromeClient(new BookstoreChromeClient(this));
			webView.addJavascriptInterface(new JsCallbackBridge(this), "HTMLOUT");
			webView.setWebViewClient(new LoginWebViewClient(this, this));

			// prodId is null when the intent had no prodid extra, so both null and empty select
			// the form without an id.
			if (prodId != null && !prodId.equals(""))
				webView.postUrl(baseUrl + "logowanie.php", stringifyDownload(URLEncoder.encode(login), URLEncoder.encode(base64HardInfo), prodId));
			else
				webView.postUrl(baseUrl + "logowanie.php", stringify(URLEncoder.encode(login), URLEncoder.encode(base64HardInfo)));

		} catch (Exception e) {
			log.log(Level.SEVERE, "Base64HardInfo", "Parsowanie HardwareKey nie powiodło się.");
		}
	}

	/**
	 * Reads the entry one before the current index. It goes back only when the view can go back,
	 * neither the current nor the previous page is devreg.php, and the current page is not the
	 * data: error page loaded by onReceivedError. Otherwise it stops loading and returns home.
	 * Example: with history [store, devreg.php], back goes home instead of returning to
	 * registration.
	 */
	private void navigateBack() {
		final String mCurrentURL = webView.getUrl();
		final WebBackForwardList history = webView.copyBackForwardList();
		final WebHistoryItem item = history.getItemAtIndex(history.getCurrentIndex() - 1);
		String lastURL = "";
		if (item != null)
			lastURL = item.getUrl();
		if (webView.canGoBack() && !webView.getUrl().contains("devreg.php") && !lastURL.contains("devreg.php") && !mCurrentURL.startsWith("data:")) {
			goBackInHistory();
		} else {
			webView.stopLoading();
			goHome();
		}
	}

	private void goBackInHistory() {
		webView.goBack();
	}

	private void goForwardInHistory() {
		webView.goForward();
	}

	/**
	 * The cast to long happens before the multiplication. Example: 1,000,000 blocks of 4096 bytes
	 * is 4,096,000,000, which would overflow an int product.
	 */
	static long getAvailableStorageBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		return stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}

	/**
	 * CLEAR_TOP reuses an existing HomeActivity and drops activities above it; finish then closes
	 * this store activity.
	 */
	private void goHome() {
		final Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createInstance must run before any getInstance call, including those in postLogin,
		// onResume and onStop.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		boolean reloadNeeded = false;

		prefs = getSharedPreferences("eClicto", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		prodId = "";
		// getStringExtra returns null when the extra is absent, replacing the empty string set
		// above.
		prodId = getIntent().getStringExtra("prodid");

		// Window features must be requested before setContentView, which comes later in this
		// method.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		// A 5-pixel-high bar across the top. It is added after webView, so it is drawn over the
		// page.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));

		boolean reloadPer = false;

		// A new view gets its user agent extended with the hardware info. An existing view is
		// detached from its old parent, because a view can have only one parent before
		// rootLayout.addView.
		if (webView == null) {
			reloadPer = true;
			webView = new WebView(this);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			final WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			String ua = webSettings.getUserAgentString();
			ua = ua.replace("-", "_");
			// Hyphens in the stock user agent become underscores, then the base64 hardware info
			// from getHardwareInfo is appended in parentheses.
			webSettings.setUserAgentString(ua + " (eClicto:" + Bookstore.getHardwareInfo() + ")");
			log.log(java.util.logging.Level.SEVERE, "user agent: " + webSettings.getUserAgentString());
		} else {
			// Ostatnio używanego webView trzeba usunąć z rodzica, zeby zamienic go z aktualnym
			final ViewGroup parentView = (ViewGroup) webView.getParent();
			if (parentView != null) {
				parentView.removeView(webView);
			}
		}

		rootLayout.addView(webView);
		rootLayout.addView(progressBar);

		setContentView(rootLayout);

		// These clients serve normal browsing. postLogin later swaps the WebViewClient for
		// LoginWebViewClient.
		webView.setWebViewClient(new BookstoreWebViewClient(this));
		webView.setWebChromeClient(new BookstoreChromeClient(this));
		webView.setDownloadListener(new BookstoreDownloadListener(this));

		// The login preference is written by JsCallbackBridge.getCertHash.
		login = prefs.getString("login", "");
		if (login != previousLogin) {
			reloadNeeded = true;
			previousLogin = login;
		} else {
			reloadNeeded = reloadPer;
		}

		// Both branches post to the login page, so every reload starts at logowanie.php.
		if (reloadNeeded) {
			if (login == null || login.length() == 0 || login.equals("login")) {
				postLogin();
			} else {
				postLogin();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 1 to 4 are matched in onOptionsItemSelected. The order argument puts refresh
		// (id 4) second in the menu.
		MenuItem item1 = menu.add(1, 1, 0, R.string.home);
		MenuItem item2 = menu.add(1, 4, 1, R.string.refresh);
		MenuItem item3 = menu.add(1, 2, 2, R.string.previous_page);
		MenuItem item4 = menu.add(1, 3, 3, R.string.next_page);

		item1.setIcon(R.drawable.home);
		item2.setIcon(R.drawable.refresh);
		item3.setIcon(R.drawable.back);
		item4.setIcon(R.drawable.forward);

		return true;
	}

	@Override
	public void onDestroy() {
		// The clients and listener hold this activity. Clearing them and removing the view from
		// its parent drops those references before the activity goes away.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
		webView.setDownloadListener(null);
		((ViewGroup) webView.getParent()).removeView(webView);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back never reaches the default handler, so navigateBack alone decides between history
		// and going home.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateBack();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			webView.zoomOut();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			webView.zoomIn();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids are those assigned in onCreateOptionsMenu: 1 home, 2 back, 3 forward, 4 reload.
		switch (item.getItemId()) {
			case 1:
				goHome();
				break;
			case 2:
				navigateBack();
				break;
			case 3:
				goForwardInHistory();
				break;
			case 4:
				webView.reload();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cookie syncing runs only while the activity is visible, paired with stopSync in onStop.
		CookieSyncManager.getInstance().startSync();

		if (!AppConfig.checkStorage(this)) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		CookieSyncManager.getInstance().stopSync();
	}

	/**
	 * Returns the literal text "null" when HardwareKeyException is thrown, so the user agent
	 * always gets a suffix.
	 */
	private static String getHardwareInfo() {
		String base64HardInfo = "null";
		try {
			base64HardInfo = Base64.encode(HardwareKey.getHardwareInfo());
		} catch (HardwareKeyException e) {
		}
		return base64HardInfo;
	}
}
