/*
 * Dialog button handler that calls updateLibrary on the stored Library whenever its button is
 * pressed.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class LibraryUpdateListener implements DialogInterface.OnClickListener
{
    final Library library;

    LibraryUpdateListener(Library library)
    {
        this.library = library;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        this.library.updateLibrary();
    }
}
