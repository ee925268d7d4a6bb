/*
 * Copies one chosen file into the library folder under the same name, then closes the dialog. On
 * failure it shows an error. On success it updates the library folder's time and removes the file
 * from the import list.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import java.io.File;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;

class CopyFileListener implements android.content.DialogInterface.OnClickListener {

	final DocumentsImport importer;
	private final File file;

	CopyFileListener(DocumentsImport importer, File file) {
		this.importer = importer;
		this.file = file;
	}

	public void onClick(DialogInterface dialog, int which) {
		boolean res = AppUtils.copyFile(file, AppConfig.libraryDir + "/"
				+ file.getName());
		dialog.cancel();
		if (!res) {
			AppUtils.showMessageDialog(importer, R.string.Error,
					importer.getString(R.string.copy_file_failed));
		} else {
			File libraryDir = new File(AppConfig.libraryDir);
			if (libraryDir != null) {
				// Changing the folder time makes BookScanTask see a difference from its cached
				// value and rescan on its next run.
				libraryDir.setLastModified(System.currentTimeMillis());
			}
			// The adapter is backed by importer.importFiles, so this removes the file from that
			// list too.
			importer.importAdapter.remove(file);
		}
	}
}
