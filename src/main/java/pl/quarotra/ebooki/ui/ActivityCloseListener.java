/*
 * Dialog button handler that closes the whole activity it was built with, then cancels the dialog
 * that was clicked.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityCloseListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	ActivityCloseListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
        dialog.cancel();
    }
}
