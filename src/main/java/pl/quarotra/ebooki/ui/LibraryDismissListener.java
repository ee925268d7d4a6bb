/*
 * Dialog button handler that cancels, not dismisses, its dialog; the stored Library goes unused in
 * onClick.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class LibraryDismissListener implements DialogInterface.OnClickListener
{
    final Library library;

    LibraryDismissListener(Library library)
    {
        this.library = library;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
