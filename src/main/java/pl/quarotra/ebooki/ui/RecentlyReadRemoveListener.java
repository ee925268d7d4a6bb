/*
 * Removes the selected file from the database's recent books, and drops the selected row from the
 * list only when the database removal reports success.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import pl.quarotra.ebooki.core.BookDatabase;

class RecentlyReadRemoveListener implements DialogInterface.OnClickListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadRemoveListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        if (BookDatabase.getInstance().removeRecentBook(this.recentlyRead.getSelectedFile()))
        {
            this.recentlyRead.removeSelectedItem();
        }
    }
}
