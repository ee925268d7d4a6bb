/*
 * Handles a pick in the sort dialog: items 0, 1 and 2 show a short toast naming the choice, sort
 * the documents by title, size or date, and close the dialog.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import pl.quarotra.ebooki.R;

class SortDialogListener implements DialogInterface.OnClickListener {
	final Documents documents;
	SortDialogListener(Documents documents) {
		this.documents = documents;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		switch (item) {
		// The item index is the entry's position in the dialog's list, so these cases depend on
		// that list's order.
		case 0:
			Toast.makeText(documents.getApplicationContext(),
					documents.getString(R.string.sort_by_filename),
					Toast.LENGTH_SHORT).show();
			documents.sortDocuments(Documents$ESortType.SORT_TITLE);
			dialog.cancel();
			break;
		case 1:
			Toast.makeText(documents.getApplicationContext(),
					documents.getString(R.string.sort_by_size),
					Toast.LENGTH_SHORT).show();
			documents.sortDocuments(Documents$ESortType.SORT_SIZE);
			dialog.cancel();
			break;
		case 2:
			Toast.makeText(documents.getApplicationContext(),
					documents.getString(R.string.sort_by_date),
					Toast.LENGTH_SHORT).show();
			documents.sortDocuments(Documents$ESortType.SORT_DATE);
			dialog.cancel();
			break;
		// Any other index leaves the dialog open and the order unchanged.
		default:
		}
	}
}
