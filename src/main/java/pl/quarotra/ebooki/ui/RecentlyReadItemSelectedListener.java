/*
 * Tracks the highlighted row of the recently read list in RecentlyRead.selectedPosition and resets
 * it when the selection is cleared.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class RecentlyReadItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final RecentlyRead recentlyRead;

    RecentlyReadItemSelectedListener(RecentlyRead recentlyRead)
    {
        this.recentlyRead = recentlyRead;
    }

    public void onItemSelected(AdapterView adapterView, View view, int position, long id)
    {
        this.recentlyRead.selectedPosition = position;
    }

    public void onNothingSelected(AdapterView adapterView)
    {
        // A value of -1 marks that no row is highlighted.
        this.recentlyRead.selectedPosition = -1;
    }
}
