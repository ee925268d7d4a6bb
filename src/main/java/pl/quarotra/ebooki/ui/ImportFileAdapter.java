/*
 * List adapter that shows each file waiting to be imported as a row with the same add icon, the
 * file name and its parent folder, both in the regular app font.
 */
package pl.quarotra.ebooki.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

class ImportFileAdapter extends ArrayAdapter<File> {

	final DocumentsImport importer;

	/**
	 * Backed directly by importer.importFiles, so adapter add and remove change that list as well.
	 */
	ImportFileAdapter(DocumentsImport importer) {
		super(importer.getBaseContext(), R.layout.document_to_import_row,
				importer.importFiles);
		this.importer = importer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Recycled rows are reused, and a new row is inflated only when none is passed in.
		if (row == null) {
			LayoutInflater inflater = this.importer.getLayoutInflater();
			row = inflater.inflate(R.layout.document_to_import_row, parent,
					false);
		}
		TextView name = (TextView) row.findViewById(R.id.name);
		TextView path = (TextView) row.findViewById(R.id.path);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.add);
		// The row's file is read straight from importer.importFiles, the same list backing the
		// adapter, so positions match.
		File file = importer.importFiles.get(position);
		name.setText(file.getName());
		path.setText(file.getParent());
		name.setTypeface(AppConfig.getFontRegular());
		path.setTypeface(AppConfig.getFontRegular());
		return row;
	}

}
