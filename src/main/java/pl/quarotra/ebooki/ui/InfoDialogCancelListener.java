/*
 * OK-button handler for the hardware info dialog; it cancels the dialog and never reads its owner.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class InfoDialogCancelListener implements DialogInterface.OnClickListener {
	final SettingsInfoClickListener owner;

	InfoDialogCancelListener(SettingsInfoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
