/*
 * Keeps Documents.selectedPosition in step with the list's selection: the row position when an
 * item is selected, and -1 when nothing is.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class DocumentsItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final Documents documents;
	DocumentsItemSelectedListener(Documents documents) {
		this.documents = documents;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		documents.selectedPosition = position;
	}
	@Override
	public void onNothingSelected(AdapterView arg0) {
		// -1 marks no selection, so code reading selectedPosition must check for it before
		// indexing the list.
		documents.selectedPosition = -1;
	}
}
