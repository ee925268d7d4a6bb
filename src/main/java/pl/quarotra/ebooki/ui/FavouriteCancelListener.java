/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on it.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class FavouriteCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final Favourites favourites;

	FavouriteCancelListener(Favourites favourites) {
		this.favourites = favourites;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
