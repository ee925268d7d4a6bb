/*
 * Deletes the selected book: it drops the book from favourites, recent books and archive records,
 * removes it from the on-screen list, then deletes the file and its BookDocument entry.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import java.io.File;

import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

class DeleteBookListener implements android.content.DialogInterface.OnClickListener {

	final AbstractBookListActivity activity;

	DeleteBookListener(AbstractBookListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookDatabase.getInstance().removeFavourite(
				activity.getSelectedFile());
		BookDatabase.getInstance().removeRecentBook(
				activity.getSelectedFile());
		File book = activity.getSelectedFile();
		BookDatabase.getInstance().removeArchive(book);
		activity.removeSelected();
		// Records and the list entry are updated even when no file is selected; only the disk and
		// document removal need a non-null file.
		if (book != null) {
			book.delete();
			BookDocument.removeFile(book);
		}
	}
}
