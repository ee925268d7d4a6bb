/*
 * Button handler for the archives screen that only cancels the dialog it belongs to, whichever
 * button id arrives.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class ArchiveCancelListener implements DialogInterface.OnClickListener {
	final Archives archives;
	ArchiveCancelListener(Archives archives) {
		this.archives = archives;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
