/*
 * Dialog button handler that cancels its dialog and does nothing with the RecentlyRead reference
 * it stores.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class RecentlyReadNoListener implements DialogInterface.OnClickListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadNoListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
