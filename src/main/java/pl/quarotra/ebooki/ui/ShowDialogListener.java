/*
 * Dialog button handler that cancels the pressed dialog, then calls show on the stored builder to
 * open another dialog.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class ShowDialogListener implements android.content.DialogInterface.OnClickListener {

	final DocumentsImport importer;
	private final KeyAwareDialogBuilder dialog;

	ShowDialogListener(DocumentsImport importer, KeyAwareDialogBuilder dialog) {
		this.importer = importer;
		this.dialog = dialog;
	}
	
	/**
	 * The parameter hides the field: dialog is the one being closed, while this.dialog is the
	 * stored builder.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.dialog.show();
	}
}
