/*
 * Dialog button listener that asks its Archives screen to delete all books when clicked.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class ArchiveDeleteAllListener implements DialogInterface.OnClickListener {
	final Archives archives;
	ArchiveDeleteAllListener(Archives archives) {
		this.archives = archives;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Runs for whichever button carries this listener. The button index is ignored.
		archives.deleteAllBooks();
	}
}
