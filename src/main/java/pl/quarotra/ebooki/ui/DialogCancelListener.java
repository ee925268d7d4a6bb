/*
 * Click listener for any view that cancels the dialog given at construction.
 */
package pl.quarotra.ebooki.ui;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	private final Dialog dialog;
	DialogCancelListener(Dialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
