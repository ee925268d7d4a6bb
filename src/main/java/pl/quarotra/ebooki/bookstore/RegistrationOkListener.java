/*
 * Handles OK on the registration-success dialog by refreshing widgets and returning the store view
 * to its start page.
 */
package pl.quarotra.ebooki.bookstore;

import android.content.DialogInterface;

import pl.quarotra.ebooki.core.AppConfig;

class RegistrationOkListener implements DialogInterface.OnClickListener {
	final JsCallbackBridge bridge;

	RegistrationOkListener(JsCallbackBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppConfig.updateWidgets();
		this.bridge.activity.webView.loadUrl(this.bridge.activity.baseUrl);
		// History is cleared so back cannot return to the registration pages.
		this.bridge.activity.webView.clearHistory();
		dialog.dismiss();
	}
}
