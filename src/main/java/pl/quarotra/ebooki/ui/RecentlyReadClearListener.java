/*
 * Clears the recent books in the database and empties the on-screen list only if that call reports
 * success, so a failed clear leaves the list as it was.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import pl.quarotra.ebooki.core.BookDatabase;

class RecentlyReadClearListener implements DialogInterface.OnClickListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadClearListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        if (BookDatabase.getInstance().clearRecentBooks())
        {
            this.recentlyRead.clearItems();
        }
    }
}
