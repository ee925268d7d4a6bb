package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class ImportItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final DocumentsImport importer;

	ImportItemClickListener(DocumentsImport importer) {
		this.importer = importer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes importer.importFiles, the same list the import adapter is built on.
		importer.confirmImport(importer.importFiles.get(position));
	}
}
