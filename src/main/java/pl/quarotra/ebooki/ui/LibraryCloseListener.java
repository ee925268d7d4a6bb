/*
 * Dialog button handler that cancels its dialog; the Library it keeps is not touched by onClick.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class LibraryCloseListener implements DialogInterface.OnClickListener
{
    final Library library;

    LibraryCloseListener(Library library)
    {
        this.library = library;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
