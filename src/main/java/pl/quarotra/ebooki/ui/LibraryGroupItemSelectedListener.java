/*
 * Records the highlighted row index in LibraryGroup.selectedPosition. When nothing is selected the
 * previous index is kept, unlike the recently read listener, which resets it to -1.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class LibraryGroupItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final LibraryGroup libraryGroup;

    LibraryGroupItemSelectedListener(LibraryGroup group)
    {
        this.libraryGroup = group;
    }

    public void onItemSelected(AdapterView adapterView, View view, int position, long id)
    {
        this.libraryGroup.selectedPosition = position;
    }

    public void onNothingSelected(AdapterView adapterView)
    {
    }
}
