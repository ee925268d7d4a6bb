/*
 * Key handler that consumes only the first press of the search key, leaving repeats and all other
 * keys to normal dialog handling.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyIgnoreListener implements
		android.content.DialogInterface.OnKeyListener {

	final DocumentsImport importer;

	SearchKeyIgnoreListener(DocumentsImport importer) {
		this.importer = importer;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean consume = keyCode == KeyEvent.KEYCODE_SEARCH
				&& event.getRepeatCount() == 0;
		return consume;
	}
}
