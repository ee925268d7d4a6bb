/*
 * Opens the tapped document by passing its list position to Documents.openDocument; the row id is
 * ignored.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class DocumentsItemClickListener implements AdapterView.OnItemClickListener {
	final Documents documents;
	DocumentsItemClickListener(Documents documents) {
		this.documents = documents;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		documents.openDocument(position);
	}
}
