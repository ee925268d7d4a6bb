/*
 * Closes the dialog, gathers the books flagged as selected in list order, and passes them to
 * syncBook.downloadBooks. With none selected, it only closes the dialog.
 */
package pl.quarotra.ebooki.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class DownloadSelectedClickListener
  implements View.OnClickListener
{
  private final Context context;
  private final Dialog dialog;
  private final List books;
  final SyncBook2 syncBook;

  DownloadSelectedClickListener(SyncBook2 syncBook, Dialog dialog, List books, Context context)
  {
    this.syncBook = syncBook;
    this.dialog = dialog;
    this.books = books;
    this.context = context;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.cancel();
    ArrayList selected = new ArrayList();
    int count = this.books.size();
    // The loop has no end test of its own; it leaves through the returns once i reaches count,
    // after every book has been checked.
    for (int i = 0; ; i++)
    {
      if (i >= count)
      {
        if (selected.size() <= 0) {
          return;
        }
        this.syncBook.downloadBooks(this.context, selected);
        return;
      }
      BookItem book = (BookItem)this.books.get(i);
      if (book.isSelected()) {
        selected.add(book);
      }
    }
  }
}
