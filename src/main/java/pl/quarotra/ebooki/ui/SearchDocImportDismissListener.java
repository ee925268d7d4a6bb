/*
 * Dialog button handler for the document import search that only dismisses the dialog; its stored
 * screen is never read.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class SearchDocImportDismissListener implements DialogInterface.OnClickListener {
	final SearchDocImport searchDocImport;

	SearchDocImportDismissListener(SearchDocImport sdi) {
		this.searchDocImport = sdi;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
