package pl.quarotra.ebooki.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes the dialog, then passes the selected books, in list order, to downloadBooks.
 */
class DownloadSelectedClickListener
  implements View.OnClickListener
{
  private final Context context;
  private final Dialog dialog;
  private final List books;
  final SyncBook2 syncBook;

  DownloadSelectedClickListener(SyncBook2 paramSyncBook2, Dialog paramDialog, List paramList, Context paramContext)
  {
    this.syncBook = paramSyncBook2;
    this.dialog = paramDialog;
    this.books = paramList;
    this.context = paramContext;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.cancel();
    ArrayList localArrayList = new ArrayList();
    int k = this.books.size();
    for (int j = 0; ; j++)
    {
      if (j >= k)
      {
        // With nothing selected, downloadBooks is never called, but the dialog has already been
        // closed.
        if (localArrayList.size() <= 0) {
          return;
        }
        this.syncBook.downloadBooks(this.context, localArrayList);
        return;
      }
      BookItem localBookItem = (BookItem)this.books.get(j);
      if (localBookItem.isSelected()) {
        localArrayList.add(localBookItem);
      }
    }
  }
}
