/*
 * OK listener of Library's archive confirmation: it closes the dialog and then moves the library's
 * selected book to the archive.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class LibraryArchiveListener implements DialogInterface.OnClickListener
{
    final Library library;

    LibraryArchiveListener(Library library)
    {
        this.library = library;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        // Cancels the dialog first, then calls into the library.
        dialog.cancel();
        Library.access$000(this.library);
    }
}
