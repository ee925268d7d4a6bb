/*
 * Dialog button handler that dismisses its dialog without triggering a cancel listener.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class HomeDialogDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final HomeActivity home;

	HomeDialogDismissListener(HomeActivity home) {
		this.home = home;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
