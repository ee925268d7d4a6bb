/*
 * OK listener of Library's add-to-favourites dialog; the click does not cancel the dialog.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import pl.quarotra.ebooki.core.BookDatabase;

class LibraryFavouriteListener implements DialogInterface.OnClickListener
{
    final Library library;

    LibraryFavouriteListener(Library library)
    {
        this.library = library;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        // Adds whichever book the library currently has selected to the favourites in the shared
        // database.
        BookDatabase.getInstance().addFavourite(this.library.getSelectedBook());
    }
}
