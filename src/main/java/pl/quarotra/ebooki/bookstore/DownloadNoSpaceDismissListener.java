/*
 * Closes the no-space dialog shown by BookstoreDownloadListener without starting a download.
 */
package pl.quarotra.ebooki.bookstore;

import android.content.DialogInterface;

class DownloadNoSpaceDismissListener implements DialogInterface.OnClickListener {
	final BookstoreDownloadListener downloadListener;

	DownloadNoSpaceDismissListener(BookstoreDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only dismisses the dialog. The stored download listener is not used here.
		dialog.dismiss();
	}
}
