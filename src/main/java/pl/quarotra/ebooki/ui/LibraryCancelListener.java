/*
 * Dialog button handler that only cancels the dialog; onClick never uses the stored Library
 * reference.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class LibraryCancelListener implements DialogInterface.OnClickListener
{
    final Library library;

    LibraryCancelListener(Library library)
    {
        this.library = library;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
