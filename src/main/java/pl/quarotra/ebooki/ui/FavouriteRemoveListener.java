/*
 * Removes the Favourites screen's selected file from the favourites kept in the shared
 * BookDatabase instance and, if that succeeds, from the list on screen.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import pl.quarotra.ebooki.core.BookDatabase;

class FavouriteRemoveListener implements
		android.content.DialogInterface.OnClickListener {

	final Favourites favourites;

	FavouriteRemoveListener(Favourites favourites) {
		this.favourites = favourites;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The list item is dropped only when the database reports the removal succeeded.
		boolean res = BookDatabase.getInstance().removeFavourite(
				this.favourites.getSelectedFile());
		if (res) {
			favourites.removeSelected();
		}
	}
}
