package pl.quarotra.ebooki.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.List;

import pl.quarotra.ebooki.R;

/**
 * Toggles a book's selection on tap and repaints only that row's checkbox.
 */
class BookItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SyncBook2 syncBook;
  private final List books;

  BookItemClickListener(SyncBook2 paramSyncBook2, List paramList)
  {
    this.syncBook = paramSyncBook2;
    this.books = paramList;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The position indexes the same list the adapter shows, so both must keep one order.
    BookItem localBookItem = (BookItem)this.books.get(paramInt);
    localBookItem.setSelected(!localBookItem.isSelected());
    // Repaints this row without notifying the adapter; BookListAdapter.getView draws the same
    // icons on the next rebuild.
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.icon);
    if (localBookItem.isSelected())
    {
      localImageView.setImageResource(android.R.drawable.checkbox_on_background);
    }
    else
    {
      localImageView.setImageResource(android.R.drawable.checkbox_off_background);
    }
  }
}
