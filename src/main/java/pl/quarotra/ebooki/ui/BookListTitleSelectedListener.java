/*
 * Selection listener that tracks the activity's selectedIndex and, unless told not to, shows the
 * selected book's title in the book_title text view, blanking that view when nothing is selected.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.BookDocument;

class BookListTitleSelectedListener implements AdapterView.OnItemSelectedListener {
    final AbstractBookListActivity activity;
    /**
     * When true, only selectedIndex is updated and the title view is left exactly as it was.
     */
    private final boolean dontClearTitle;

    BookListTitleSelectedListener(AbstractBookListActivity activity,
                                            boolean dontClearTitle) {
        this.activity = activity;
        this.dontClearTitle = dontClearTitle;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parentView,
                               final View childView, final int position, final long id) {
        activity.selectedIndex = position;
        if (!dontClearTitle) {
            final TextView bookTitle = (TextView) activity
                    .findViewById(R.id.book_title);
            final BookDocument book = (BookDocument) activity.adapter.getItem(position);
            // A null adapter item shows an empty title instead of failing on getTitle.
            bookTitle.setText(book != null ? book.getTitle() : "");
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parentView) {
        // -1 means no selection at all.
        activity.selectedIndex = -1;
        if (!dontClearTitle) {
            final TextView bookTitle = (TextView) activity
                    .findViewById(R.id.book_title);
            bookTitle.setText("");
        }
    }
}
