/*
 * Button handler for the archives screen that cancels its dialog, ignoring the button id.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class ArchiveDismissListener implements DialogInterface.OnClickListener {
	final Archives archives;
	ArchiveDismissListener(Archives archives) {
		this.archives = archives;
	}
	@Override
	public void onClick(DialogInterface dismiss, int arg1) {
		dismiss.cancel();
	}
}
