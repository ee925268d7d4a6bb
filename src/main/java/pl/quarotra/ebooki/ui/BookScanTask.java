/*
 * Background task that rebuilds the document list only when the library folder's last-modified
 * time differs from the one cached in documents. onPreExecute runs first and decides
 * refreshNeeded; when a refresh is needed it shows a progress dialog that cannot be cancelled.
 * doInBackground then hands off to scanFiles, which reports progress to updateProgress.
 * onPostExecute hands off to finishScan, which sorts the list, closes the dialog and reports
 * running out of memory. The documents object is used both as the data holder and as the Context
 * for the dialogs.
 */
package pl.quarotra.ebooki.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDocument;

class BookScanTask extends AsyncTask<Void, Integer, Void> {

	final Documents documents;
	File booksFolder;
	ProgressDialog progressDialog;
	boolean refreshNeeded = false;
	boolean outOfMemory = false;

	BookScanTask(Documents documents) {
		this.documents = documents;
	}

	/**
	 * When refreshNeeded is false, nothing is scanned and the existing list is kept as is.
	 */
	protected Void scanFiles(Void... params) {
		try {
			if (refreshNeeded) {
				this.documents.documentList.clear();
				// The folder time is cached before scanning, so a later run with an unchanged
				// folder skips the rescan.
				this.documents.lastModified = booksFolder.lastModified();
				// Documents are gathered in a local list and appended in one step after the loop.
				ArrayList<BookDocument> aBooks = new ArrayList<BookDocument>();
				if (booksFolder != null && booksFolder.exists()) {
					File[] files = booksFolder.listFiles(AppConfig
							.getBookFileFilter());
					if (files == null)
						files = new File[0];
					// The first call sets the bar's maximum before any file is read; later calls
					// send the index, so with 4 files the bar shows 0, 0, 1, 2, 3 of 4.
					publishProgress(0, files.length);
					for (int i = 0; i < files.length; i++) {
						this.documents.addDocumentFile(files[i], aBooks);
						publishProgress(i, files.length);
					}
				}
				this.documents.documentList.addAll(aBooks);
			}
		} catch (OutOfMemoryError e) {
			outOfMemory = true;
		}
		return null;
	}

	protected void finishScan(Void result) {
		// Sorting runs even when no rescan happened.
		this.documents.sortDocuments(this.documents.sortType);
		if (refreshNeeded) {
			// The dialog exists only when refreshNeeded was true, so it is dismissed only then.
			this.progressDialog.dismiss();
		}
		if (outOfMemory) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					this.documents);
			builder.setMessage(R.string.too_many_books);
			builder.setPositiveButton("OK", null);
			builder.show();
		}
	}

	protected void updateProgress(Integer... values) {
		// values arrive as (index, total) pairs, following the publishProgress calls in scanFiles.
		this.progressDialog.setMax(values[1]);
		this.progressDialog.setProgress(values[0]);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return scanFiles(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishScan(result);
	}

	@Override
	protected void onPreExecute() {
		this.booksFolder = new File(AppConfig.libraryDir);
		this.refreshNeeded = booksFolder.lastModified() != this.documents.lastModified;
		if (refreshNeeded) {
			this.progressDialog = new ProgressDialog(this.documents);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(this.documents
					.getString(R.string.refresh_books_wait));
			progressDialog.setCancelable(false);
			progressDialog
					.setOnKeyListener(new ScanKeyListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
