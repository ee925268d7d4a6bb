/*
 * Handles a sort choice: item 0 sorts the import list by file name and item 1 by path, each with a
 * short toast.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import pl.quarotra.ebooki.R;

class SortChoiceListener implements android.content.DialogInterface.OnClickListener {

	final DocumentsImport importer;

	SortChoiceListener(DocumentsImport importer) {
		this.importer = importer;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Any other index does nothing and leaves the dialog open.
		switch (which) {
		case 0:
			Toast.makeText(importer.getApplicationContext(), importer.getString(R.string.sort_by_filename), Toast.LENGTH_SHORT).show();
			importer.sortFiles(DocumentsImport$ESortType.SORT_NAME);
			dialog.cancel();
			break;
		case 1:
			Toast.makeText(importer.getApplicationContext(), importer.getString(R.string.sort_by_filepath), Toast.LENGTH_SHORT).show();
			importer.sortFiles(DocumentsImport$ESortType.SORT_PATH);
			dialog.cancel();
			break;
		}
	}
}
