/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on it.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final DocumentsImport importer;

	DismissDialogListener(DocumentsImport importer) {
		this.importer = importer;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
