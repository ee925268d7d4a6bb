package pl.quarotra.ebooki.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener do nasluchiwania klawisza SEARCH
 * Blokuje wybor wyszukiwania ksiazek
 *
 */
class SearchKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes only the first press of SEARCH so it cannot start a search. Repeats and other
		// keys pass through.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
			return(true);
		} else {
			return(false);
		}
	}

}
