/*
 * On a tap, stores the tapped key from the groups list as selectedGroup before calling showGroup,
 * so that call sees the newly chosen group.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class LibraryGroupItemClickListener implements AdapterView.OnItemClickListener
{
    final LibraryGroup libraryGroup;

    LibraryGroupItemClickListener(LibraryGroup group)
    {
        this.libraryGroup = group;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        this.libraryGroup.selectedGroup = (String) this.libraryGroup.groups.get(position);
        this.libraryGroup.showGroup();
    }
}
