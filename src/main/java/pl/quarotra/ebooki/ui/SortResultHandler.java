/*
 * Sorts the loaded files with a comparator built from the importer's current sort type. It then
 * replaces the import list's contents with them and refreshes the adapter so the rows redraw.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class SortResultHandler extends Handler {

	final DocumentsImport importer;
	private final ArrayList<File> sortedFiles;

	SortResultHandler(DocumentsImport importer, ArrayList<File> sortedFiles) {
		this.importer = importer;
		this.sortedFiles = sortedFiles;
	}

	@Override
	public void handleMessage(Message msg) {
		FileSortComparator fileSortComparator = new FileSortComparator(importer.sortType);
		Collections.sort(this.sortedFiles, fileSortComparator);
		// sortedFiles must be a separate list from importer.importFiles, or this clear would empty it
		// too.
		importer.importFiles.clear();
		importer.importFiles.addAll(sortedFiles);
		importer.importAdapter.notifyDataSetChanged();
	}
}
