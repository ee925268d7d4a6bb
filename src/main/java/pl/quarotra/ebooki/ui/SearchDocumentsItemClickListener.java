/*
 * Tap handler that passes the tapped row's position straight to the search screen's openDocument,
 * without updating selectedPosition.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class SearchDocumentsItemClickListener implements AdapterView.OnItemClickListener {
	final SearchDocuments searchDocuments;

	SearchDocumentsItemClickListener(SearchDocuments searchDocuments) {
		this.searchDocuments = searchDocuments;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View childView,
			int position, long id) {
		searchDocuments.openDocument(position);
	}
}
