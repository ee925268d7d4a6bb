/*
 * Mirrors the list's current selection into the search screen's selectedPosition field.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class SearchDocumentsItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final SearchDocuments searchDocuments;

	SearchDocumentsItemSelectedListener(SearchDocuments searchDocuments) {
		this.searchDocuments = searchDocuments;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View childView,
			int position, long id) {
		searchDocuments.selectedPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		// -1 records that no row is selected; readers of selectedPosition must treat it as empty.
		searchDocuments.selectedPosition = -1;
	}
}
