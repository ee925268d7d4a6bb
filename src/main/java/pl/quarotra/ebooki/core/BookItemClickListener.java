/*
 * Toggles the clicked book's selected flag and swaps that row's checkbox image to match, so the
 * list shows the change without an adapter refresh.
 */
package pl.quarotra.ebooki.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.List;

import pl.quarotra.ebooki.R;

class BookItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SyncBook2 syncBook;
  private final List books;

  BookItemClickListener(SyncBook2 syncBook, List books)
  {
    this.syncBook = syncBook;
    this.books = books;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // position indexes books directly, so this list must be the same one the adapter displays, or
    // the wrong book is toggled.
    BookItem book = (BookItem)this.books.get(position);
    book.setSelected(!book.isSelected());
    ImageView icon = (ImageView)view.findViewById(R.id.icon);
    if (book.isSelected())
    {
      icon.setImageResource(android.R.drawable.checkbox_on_background);
    }
    else
    {
      icon.setImageResource(android.R.drawable.checkbox_off_background);
    }
  }
}
