/*
 * Consumes the first press of the Search key on the login progress dialog, so the dialog does not
 * handle it. Repeats and all other keys pass through.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressKeyListener implements DialogInterface.OnKeyListener {
	final LoginClickListener owner;

	ProgressKeyListener(LoginClickListener loginClickListener) {
		super();
		owner = loginClickListener;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
	}
}
