/*
 * Passes the tapped list position straight to RecentlyRead.openBook, so positions must line up
 * with the items shown in the list.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class RecentlyReadItemClickListener implements AdapterView.OnItemClickListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadItemClickListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        this.recentlyRead.openBook(position);
    }
}
