/*
 * Handles clicks on the button it updates. It flips the allSelected flag shared through syncBook
 * and shows add_all after selecting or del_all after clearing, in the button's top slot. It then
 * sets every book to the new flag and has the adapter redraw, so each row's checkbox follows.
 */
package pl.quarotra.ebooki.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import java.util.List;

import pl.quarotra.ebooki.R;

/**
 * Flips every book between selected and unselected, using syncBook.allSelected as the shared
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

  SelectAllClickListener(SyncBook2 syncBook, Context context, Button btnSelectAll, List books, BookListAdapter bookListAdapter)
  {
    this.syncBook = syncBook;
    this.context = context;
    this.btnSelectAll = btnSelectAll;
    this.books = books;
    this.bookListAdapter = bookListAdapter;
  }

  @Override
  public void onClick(View view)
  {
    this.syncBook.allSelected = (!this.syncBook.allSelected);
    Drawable drawable;
    if (this.syncBook.allSelected)
    {
      drawable = this.context.getResources().getDrawable(R.drawable.add_all);
      // The first call sizes the drawable to its intrinsic bounds; setCompoundDrawables then uses
      // those bounds as they are.
      this.btnSelectAll.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
      this.btnSelectAll.setCompoundDrawables(null, drawable, null, null);
    }
    else
    {
      drawable = this.context.getResources().getDrawable(R.drawable.del_all);
      this.btnSelectAll.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
      this.btnSelectAll.setCompoundDrawables(null, drawable, null, null);
    }
    int count = this.books.size();
    for (int i = 0; i < count; i++)
    {
      ((BookItem)this.books.get(i)).setSelected(this.syncBook.allSelected);
    }
    // setSelected changes only the data, so without this the visible rows keep their old checkbox
    // images.
    this.bookListAdapter.notifyDataSetChanged();
  }
}
