/*
 * Confirm-button handler that deletes the archive selected in Archives: it first removes that
 * file's record from the shared BookDatabase, then drops the row from the screen.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import java.io.File;

import pl.quarotra.ebooki.core.BookDatabase;

class ArchiveDeleteListener implements DialogInterface.OnClickListener {
	final Archives archives;
	ArchiveDeleteListener(Archives archives) {
		this.archives = archives;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Read before removeSelected runs, so the file still matches the selected row.
		File file = archives.getSelectedFile();
		BookDatabase.getInstance().removeArchive(file);
		archives.removeSelected();
	}
}
