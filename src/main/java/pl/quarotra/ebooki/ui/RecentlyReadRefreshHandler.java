/*
 * Replaces the contents of RecentlyRead.items with the loaded list and notifies the adapter.
 * Clearing and refilling the same list object keeps the adapter, which is backed by that list, in
 * step.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class RecentlyReadRefreshHandler extends Handler
{
    final RecentlyRead recentlyRead;
    private final ArrayList books;

    RecentlyReadRefreshHandler(RecentlyRead recentlyRead, ArrayList books)
    {
        this.recentlyRead = recentlyRead;
        this.books = books;
    }

    public void handleMessage(Message message)
    {
        this.recentlyRead.items.clear();
        this.recentlyRead.items.addAll(this.books);
        this.recentlyRead.adapter.notifyDataSetChanged();
    }
}
