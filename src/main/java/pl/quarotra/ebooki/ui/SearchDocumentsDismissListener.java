/*
 * Dialog button handler for the document search screen; it dismisses the dialog and leaves the
 * screen itself open.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class SearchDocumentsDismissListener implements DialogInterface.OnClickListener {
	final SearchDocuments searchDocuments;

	SearchDocumentsDismissListener(SearchDocuments searchDocuments) {
		this.searchDocuments = searchDocuments;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
