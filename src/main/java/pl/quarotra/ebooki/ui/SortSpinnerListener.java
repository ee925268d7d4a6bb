/*
 * Stores the spinner's selected position in importer.sortIndex, or -1 when the selection is
 * cleared.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class SortSpinnerListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final DocumentsImport importer;

	SortSpinnerListener(DocumentsImport importer) {
		this.importer = importer;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		importer.sortIndex = position;			
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		importer.sortIndex = -1;
	}
}
