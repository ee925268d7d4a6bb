/*
 * In-app web page viewer. onCreate builds a full-screen relative layout holding a
 * JavaScript-enabled WebView and a thin horizontal progress bar, and attaches client helpers that
 * receive this activity. onResume loads the URI of a VIEW intent after clearing the earlier page
 * and history. Back closes the activity, and the volume keys zoom the page out and in.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebBrowser extends Activity {
    ProgressBar progressBar;
    private RelativeLayout layout = null;
    private WebView webView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        layout = new RelativeLayout(this);
        LayoutParams layoutParams = new LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layout.setLayoutParams(layoutParams);
        
        // Starts hidden and 5 pixels tall across the full width.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        progressBar.setLayoutParams(new LayoutParams(
        	LayoutParams.FILL_PARENT,
        	5)); 

        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);

        layout.addView(webView);
        // Added after the WebView, so the RelativeLayout draws it on top of the page.
        layout.addView(progressBar);

        setContentView(layout);

        webView.setWebViewClient(new WebBrowserViewClient(this));
        webView.setWebChromeClient(new WebBrowserChromeClient(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back and both volume keys return true without calling super, so the key is consumed
    	// here; other keys get the default handling.
    	boolean stdAction = true;
        // Back closes the browser, volume down zooms out and volume up zooms in.
        if( keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        else
            if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
                webView.zoomOut();
            }
            else
                if( keyCode == KeyEvent.KEYCODE_VOLUME_UP){
                    webView.zoomIn();
                }
                else
                	stdAction = super.onKeyDown(keyCode, event);
        return stdAction;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and getIntent still returns the launching intent, so coming back
        // to this screen reloads the same URI.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // Cleared first so the new page starts with empty history and no leftover content.
            webView.clearHistory();
            webView.clearView();
            Uri data = getIntent().getData();
            if (data != null) {
                webView.loadUrl(data.toString());
            }
        }
    }
}
