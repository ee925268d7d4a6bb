package pl.quarotra.ebooki.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import java.util.List;

import pl.quarotra.ebooki.R;

/**
 * Flips every book between selected and unselected, using syncBook.dialogShown as the shared
 * state.
 */
class SelectAllClickListener
  implements View.OnClickListener
{
  private final Button btnSelectAll;
  private final BookListAdapter bookListAdapter;
  private final Context context;
  private final List books;
  final SyncBook2 syncBook;

  SelectAllClickListener(SyncBook2 paramSyncBook2, Context paramContext, Button paramButton, List paramList, BookListAdapter paramBookListAdapter)
  {
    this.syncBook = paramSyncBook2;
    this.context = paramContext;
    this.btnSelectAll = paramButton;
    this.books = paramList;
    this.bookListAdapter = paramBookListAdapter;
  }

  @Override
  public void onClick(View paramView)
  {
    // After the flip, true selects every book and shows add_all; false clears them all and shows
    // del_all.
    this.syncBook.dialogShown = (!this.syncBook.dialogShown);
    Drawable localDrawable;
    if (this.syncBook.dialogShown)
    {
      localDrawable = this.context.getResources().getDrawable(R.drawable.add_all);
      Button localButton1 = this.btnSelectAll;
      localButton1.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable, null, null);
      Button localButton2 = this.btnSelectAll;
      // setCompoundDrawables uses the drawable's bounds, which the previous call has just set to
      // its intrinsic size.
      localButton2.setCompoundDrawables(null, localDrawable, null, null);
    }
    else
    {
      localDrawable = this.context.getResources().getDrawable(R.drawable.del_all);
      Button localButton1 = this.btnSelectAll;
      localButton1.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable, null, null);
      Button localButton2 = this.btnSelectAll;
      localButton2.setCompoundDrawables(null, localDrawable, null, null);
    }
    int k = this.books.size();
    for (int j = 0; j < k; j++)
    {
      BookItem localBookItem = (BookItem)this.books.get(j);
      boolean bool = this.syncBook.dialogShown;
      localBookItem.setSelected(bool);
    }
    // One notify redraws all rows, unlike the single-row repaint in BookItemClickListener.
    this.bookListAdapter.notifyDataSetChanged();
  }
}
