/*
 * Tap handler for a grid of books: it records the tapped position as the activity's selection,
 * moves the grid's own selection there, then opens that book.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class BookListGridItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractBookListActivity activity;
    private final GridView gridView;

    BookListGridItemClickListener(AbstractBookListActivity activity,
                                            GridView gridView) {
        this.activity = activity;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        activity.selectedIndex = position;
        // Reads back the field just set, so the grid and the activity agree on the same index
        // before the book opens.
        gridView.setSelection(activity.selectedIndex);
        activity.openBook(position);
    }
}
