/*
 * Consumes the first press of the search key so that it does nothing in the dialog; repeats and
 * all other keys pass through.
 */
package pl.quarotra.ebooki.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SyncKeyListener implements DialogInterface.OnKeyListener {
	final SyncBook2 owner;
	
	SyncKeyListener(SyncBook2 object) {
		owner = object;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_SEARCH
				&& event.getRepeatCount() == 0);
	}
}
