/*
 * Dialog button handler for the documents screen that cancels its dialog.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class DocumentsCancelListener implements DialogInterface.OnClickListener {
	final Documents documents;
	DocumentsCancelListener(Documents documents) {
		this.documents = documents;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
