/*
 * Dialog button handler for the documents screen that dismisses its dialog without cancelling it.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class DocumentsDismissListener implements DialogInterface.OnClickListener {
	final Documents documents;
	DocumentsDismissListener(Documents documents) {
		this.documents = documents;
	}
	@Override
	public void onClick(DialogInterface dialog, int d) {
		dialog.dismiss();
	}
}
