package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class DocumentsItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final Documents documents;
	DocumentsItemSelectedListener(Documents documents) {
		this.documents = documents;
	}
	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		documents.selectedPosition = arg2;
	}
	@Override
	public void onNothingSelected(AdapterView arg0) {
		// -1 marks no selection. Code reading selectedPosition has to check for it before
		// indexing.
		documents.selectedPosition = -1;
	}
}
