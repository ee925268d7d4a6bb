/*
 * Clears favourites in the database and empties the on-screen list only when the database reports
 * success, so the two stay in step.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import pl.quarotra.ebooki.core.BookDatabase;

class FavouriteClearListener implements
		android.content.DialogInterface.OnClickListener {

	final Favourites favourites;

	FavouriteClearListener(Favourites favourites) {
		this.favourites = favourites;
	}

	public void onClick(DialogInterface dialog, int which) {
		boolean res = BookDatabase.getInstance().clearFavourites();
		if (res) {
			this.favourites.clearBooks();
		}
	}
}
