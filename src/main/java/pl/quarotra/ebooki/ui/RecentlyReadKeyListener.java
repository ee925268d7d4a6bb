/*
 * Consumes only the first press of the search key in a dialog by returning true for a non-repeated
 * KEYCODE_SEARCH event; every other key goes to the dialog's default handling.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RecentlyReadKeyListener implements DialogInterface.OnKeyListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadKeyListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
    }
}
