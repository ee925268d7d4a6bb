/*
 * Key listener for dialogs of a book list activity. Returning true marks the event handled, so the
 * dialog never sees that first search press.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ReloadKeyListener implements DialogInterface.OnKeyListener {
	final AbstractBookListActivity activity;
	ReloadKeyListener(AbstractBookListActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Swallows only the first press of the search key. Repeats and all other keys go on to the
		// dialog.
		return keyCode == KeyEvent.KEYCODE_SEARCH &&
				event.getRepeatCount() == 0;
	}
}
