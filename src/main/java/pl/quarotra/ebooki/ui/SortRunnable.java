/*
 * Loads files into the given list through the importer, closes the progress dialog, then signals
 * the handler.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

class SortRunnable implements Runnable {

	final DocumentsImport importer;
	private final ArrayList<File> files;
	private final ProgressDialog progressDialog;
	private final Handler handler;

	SortRunnable(DocumentsImport importer, ArrayList<File> files, ProgressDialog progressDialog, Handler handler) {
		this.importer = importer;
		this.files = files;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	public void run() {
		importer.loadFiles(files);
		this.progressDialog.dismiss();
		// Sending the message last means the handler sees the fully loaded list.
		this.handler.sendEmptyMessage(0);
	}
}
