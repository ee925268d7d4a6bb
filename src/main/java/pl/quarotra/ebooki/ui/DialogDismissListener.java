/*
 * Click listener that dismisses the given dialog; dismiss, unlike cancel, does not call the
 * dialog's cancel listener. BookCoverClickListener uses it to close the enlarged cover.
 */
package pl.quarotra.ebooki.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final BookCoverClickListener parent;
	private final Dialog dialog;
	
	DialogDismissListener(BookCoverClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
