/*
 * Handles OK on the bookstore's registration error dialog by leaving the store for the home
 * screen.
 */
package pl.quarotra.ebooki.bookstore;

import android.content.DialogInterface;
import android.content.Intent;

import pl.quarotra.ebooki.ui.HomeActivity;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final JsCallbackBridge bridge;

	ErrorDialogOkListener(JsCallbackBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// HomeActivity is started before this activity finishes, so the user lands on it rather
		// than on whatever lies below.
		this.bridge.activity.startActivity(new Intent(this.bridge.activity, HomeActivity.class));
		dialog.dismiss();
		this.bridge.activity.finish();
	}
}
