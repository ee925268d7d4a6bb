/*
 * Dialog button handler that cancels its dialog and leaves the recently read list it references
 * unchanged.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class RecentlyReadCancelListener implements DialogInterface.OnClickListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadCancelListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
