/*
 * Shows BookItem objects as rows, each with a checkbox image that reflects the book's selected
 * flag, plus title and author in the app's regular font.
 */
package pl.quarotra.ebooki.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.quarotra.ebooki.R;

public class BookListAdapter extends ArrayAdapter
{
  final SyncBook2 syncBook;
  private List books;
  private final Context context;

  public BookListAdapter(SyncBook2 syncBook, List books, Context context)
  {
    super(context, R.layout.download_book_row, books);
    this.syncBook = syncBook;
    this.books = books;
    this.context = context;
  }

  public BookItem getBook(int position)
  {
    return (BookItem)this.books.get(position);
  }

  @Override
  public int getCount()
  {
    return this.books.size();
  }

  @Override
  public Object getItem(int position)
  {
    return getBook(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Positions double as IDs, so once the list changes an ID no longer names the same book.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    BookItem book = (BookItem)this.books.get(position);
    // A new row is inflated on every call, so nothing from a recycled convertView carries over
    // into the new row.
    convertView = LayoutInflater.from(this.context).inflate(R.layout.download_book_row, parent, false);
    ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
    // These images must match the ones BookItemClickListener sets, so that a redraw shows the same
    // state as a click.
    if (book.isSelected())
    {
      icon.setImageResource(android.R.drawable.checkbox_on_background);
    }
    else
    {
      icon.setImageResource(android.R.drawable.checkbox_off_background);
    }
    TextView title = (TextView)convertView.findViewById(R.id.title);
    title.setText(book.getTitle());
    title.setTypeface(AppConfig.getFontRegular());
    TextView author = (TextView)convertView.findViewById(R.id.author);
    author.setText(book.getAuthor());
    author.setTypeface(AppConfig.getFontRegular());
    return convertView;
  }
}
