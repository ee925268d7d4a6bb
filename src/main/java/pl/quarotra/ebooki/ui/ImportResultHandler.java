/*
 * Handles the import result message: it closes the progress dialog and drops imported files from
 * the list. It then re-sorts the list, updates the library folder's time, and shows how many files
 * were imported.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;

class ImportResultHandler extends Handler {

	final DocumentsImport importer;
	private final ProgressDialog progressDialog;
	private final ArrayList<File> copiedFiles;

	ImportResultHandler(DocumentsImport importer,
			ProgressDialog progressDialog, ArrayList<File> copiedFiles) {
		this.importer = importer;
		this.progressDialog = progressDialog;
		this.copiedFiles = copiedFiles;
	}

	@Override
	public void handleMessage(Message msg) {
		progressDialog.dismiss();
		// With nothing imported, the list and the folder time are left unchanged.
		if (copiedFiles.size() > 0) {
			importer.importFiles.removeAll(copiedFiles);
			importer.sortFiles(importer.sortType);
			File libraryDir = new File(AppConfig.libraryDir);
			if (libraryDir != null) {
				// A new folder time makes BookScanTask's cached value stale, so the library gets
				// rescanned.
				libraryDir.setLastModified(System.currentTimeMillis());
			}
		}
		// A non-zero what, sent when storage ran out, adds the no-space text in front. For
		// example, 2 files done and then a stop gives the no-space text, the imported-files text
		// and "2".
		String message = msg.what != 0 ? (importer
				.getString(R.string.SD_no_space)
				+ " " + importer
				.getString(R.string.imported_files)) + " "
				+ copiedFiles.size()
				: importer.getString(R.string.imported_files) + " "
						+ copiedFiles.size();
		AppUtils.showMessageDialog(importer, R.string.information,
				message);
	}
}
