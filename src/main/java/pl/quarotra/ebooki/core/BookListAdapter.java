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

/**
 * Adapter over the shared book list. Selection lives in each BookItem, so rows are always redrawn
 * from it.
 */
public class BookListAdapter extends ArrayAdapter
{
  final SyncBook2 syncBook;
  private List books;
  private final Context context;

  public BookListAdapter(SyncBook2 paramSyncBook2, List paramList, Context paramContext)
  {
    super(paramContext, R.layout.download_book_row, paramList);
    this.syncBook = paramSyncBook2;
    this.books = paramList;
    this.context = paramContext;
  }

  public BookItem getBook(int paramInt)
  {
    return (BookItem)this.books.get(paramInt);
  }

  @Override
  public int getCount()
  {
    return this.books.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    return getBook(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    // Ids are just positions, so they change whenever the list is reordered.
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    BookItem localBookItem = (BookItem)this.books.get(paramInt);
    // A new row is inflated on every call and the recycled view is ignored, so no checkbox or text
    // carries over from another book.
    paramView = LayoutInflater.from(this.context).inflate(R.layout.download_book_row, paramViewGroup, false);
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.icon);
    if (localBookItem.isSelected())
    {
      localImageView.setImageResource(android.R.drawable.checkbox_on_background);
    }
    else
    {
      localImageView.setImageResource(android.R.drawable.checkbox_off_background);
    }
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.title);
    localTextView1.setText(localBookItem.getTitle());
    // Both fonts are loaded in AppConfig.init.
    localTextView1.setTypeface(AppConfig.getFontRegular());
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.author);
    localTextView2.setText(localBookItem.getAuthor());
    localTextView2.setTypeface(AppConfig.getFontRegular());
    return paramView;
  }
}
