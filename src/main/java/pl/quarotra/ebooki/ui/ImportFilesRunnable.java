/*
 * Goes through importer.importFiles and moves or copies each existing file into the library
 * folder, recording every success in copiedFiles. It reports to the handler with 0 when all files
 * are done, or with 1 when free storage runs out.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;

class ImportFilesRunnable implements Runnable {

	final DocumentsImport importer;
	private final Handler handler;
	private final boolean copyMode;
	private final ArrayList<File> copiedFiles;

	ImportFilesRunnable(DocumentsImport importer, Handler handler,
			boolean copyMode, ArrayList<File> copiedFiles) {
		this.importer = importer;
		this.handler = handler;
		this.copyMode = copyMode;
		this.copiedFiles = copiedFiles;
	}

	public void run() {
		// The size is read once; this loop only reads the list, and the processed files are
		// removed later by the result handler.
		int len = importer.importFiles.size();
		for (int i = 0; i < len; i++) {
			File file = importer.importFiles.get(i);
			if (file != null && file.exists()) {
				// The check runs before each file. With 10 MB free and a 12 MB file, message 1 is
				// sent and the run stops, while files already handled stay in copiedFiles.
				if (AppUtils.getFreeStorageBytes() < file.length()) {
					this.handler.sendEmptyMessage(1);
					return;
				}
				// When copyMode is true the file is moved, otherwise it is copied; a failed
				// operation is simply not recorded.
				if (copyMode) {
					if (AppUtils.moveFile(file, AppConfig.libraryDir)) {
						copiedFiles.add(file);
					}
				} else {
					if (AppUtils.copyFile(file, AppConfig.libraryDir + "/"
							+ file.getName())) {
						copiedFiles.add(file);
					} 
				}
			}
		}
		this.handler.sendEmptyMessage(0);
	}

}
