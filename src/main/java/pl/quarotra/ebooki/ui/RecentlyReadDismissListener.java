/*
 * Dialog button handler that dismisses its dialog instead of cancelling it, so the dialog's cancel
 * listener is not invoked.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class RecentlyReadDismissListener implements DialogInterface.OnClickListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadDismissListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
