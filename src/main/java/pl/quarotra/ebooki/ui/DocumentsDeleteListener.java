/*
 * Dialog button listener that deletes the Documents screen's selected document when clicked.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class DocumentsDeleteListener implements DialogInterface.OnClickListener {
	final Documents documents;
	DocumentsDeleteListener(Documents documents) {
		this.documents = documents;
	}
	@Override
	public void onClick(DialogInterface dialog, int d) {
		// Deletes the selected document from any button carrying this listener. The dialog is not
		// closed here.
		documents.deleteSelected();
	}
}
