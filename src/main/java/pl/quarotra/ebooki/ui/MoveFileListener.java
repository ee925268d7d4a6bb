/*
 * Moves one chosen file into the library folder and closes the dialog, then shows an error on
 * failure or removes the file from the import list on success.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import java.io.File;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;

class MoveFileListener implements android.content.DialogInterface.OnClickListener {

	final DocumentsImport importer;
	private final File file;

	MoveFileListener(DocumentsImport importer, File file) {
		this.importer = importer;
		this.file = file;
	}

	public void onClick(DialogInterface dialog, int which) {
		boolean res = AppUtils.moveFile(file, AppConfig.libraryDir);
		dialog.cancel();
		if (!res) {
			AppUtils.showMessageDialog(importer, R.string.Error,
					importer.getString(R.string.doc_import_failed));
		} else {
			// Removing through the adapter also removes the file from importer.importFiles, which backs
			// it.
			importer.importAdapter.remove(file);
		}
	}
}
