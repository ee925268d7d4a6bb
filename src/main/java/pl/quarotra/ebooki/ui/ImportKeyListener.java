/*
 * Key handler that consumes only the first press of the search key, so it has no effect on the
 * dialog; repeats and other keys pass through.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ImportKeyListener implements DialogInterface.OnKeyListener {

	final DocumentsImport importer;

	ImportKeyListener(DocumentsImport importer) {
		this.importer = importer;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
	}
}
