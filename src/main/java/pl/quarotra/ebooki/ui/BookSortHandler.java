/*
 * On a nonzero message, sorts the shared book list with a BookComparator built from the activity's
 * current sortType and hands the sorted list back through setBooks; a zero message skips the sort.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;

class BookSortHandler extends Handler
{
    final AbstractBookListActivity activity;
    private final ArrayList books;

    BookSortHandler(AbstractBookListActivity activity, ArrayList books)
    {
        this.activity = activity;
        this.books = books;
    }

    public void handleMessage(Message message)
    {
        if (message.what != 0)
        {
            Collections.sort(this.books, new BookComparator(activity.sortType));
            activity.setBooks(this.books);
        }

        System.gc();
        System.gc();
    }
}
