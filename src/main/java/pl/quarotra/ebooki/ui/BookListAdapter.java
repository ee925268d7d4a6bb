/*
 * Renders each row of the recently read list from the RecentlyRead activity's items list, which
 * the adapter uses directly as its data. getView reuses a recycled row or inflates library_row,
 * applies the app fonts, and then fills the cover, title, author and date from the BookDocument at
 * that position. Files ending in .eca take their own path: the cover is loaded on demand, and the
 * epub drawable is used when no cover exists. Other files use a cover the document already holds,
 * or a drawable picked by file extension.
 */
package pl.quarotra.ebooki.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDocument;

class BookListAdapter extends ArrayAdapter
{
    final RecentlyRead recentlyRead;

    BookListAdapter(RecentlyRead recentlyRead)
    {
        // The adapter is backed by recentlyRead.items itself, so changes to that list appear once
        // notifyDataSetChanged is called.
        super(recentlyRead.getBaseContext(), R.layout.library_row, recentlyRead.items);
        this.recentlyRead = recentlyRead;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = recentlyRead.getLayoutInflater();
        // convertView is a row that the list recycles, and reusing it avoids inflating a new
        // layout for every visible position.
        View rowView = convertView;

        if (rowView == null)
        {
            rowView = layoutInflater.inflate(R.layout.library_row, parent, false);
        }

        ImageView cover = (ImageView) rowView.findViewById(R.id.icon);
        TextView name = (TextView) rowView.findViewById(R.id.name);
        TextView lastName = (TextView) rowView.findViewById(R.id.lastname);
        TextView date = (TextView) rowView.findViewById(R.id.docsizefile);
        TextView demo = (TextView) rowView.findViewById(R.id.demo);

        name.setTypeface(AppConfig.getFontBold());
        lastName.setTypeface(AppConfig.getFontRegular());
        date.setTypeface(AppConfig.getFontRegular());

        BookDocument document = (BookDocument) recentlyRead.items.get(position);
        // The name is lowercased so that the extension checks below also match names such as
        // BOOK.EPUB.
        String str = document.getFile().getName().toLowerCase();

        if (!str.endsWith(".eca"))
        {
            Bitmap bookCover = document.getCover();
            // The demo label is shown only for documents flagged as demo and is hidden again on
            // recycled rows.
            if (!document.demo)
            {
                demo.setVisibility(View.GONE);
            }
            else
            {
                demo.setVisibility(View.VISIBLE);
            }

            if (bookCover == null)
            {
                // This check must come before the plain .epub case, because a name like
                // x_demo.epub also ends in .epub and would otherwise get the epub drawable.
                if (str.endsWith("_demo.epub"))
                {
                    cover.setImageResource(R.drawable.demo);
                }
                else if (str.endsWith(".epub"))
                {
                    cover.setImageResource(R.drawable.epub);
                }
                else if (str.endsWith(".fb2"))
                {
                    cover.setImageResource(R.drawable.fb2);
                }
                else if (str.endsWith(".oeb"))
                {
                    cover.setImageResource(R.drawable.oeb);
                }
                else if (str.endsWith(".mobi"))
                {
                    cover.setImageResource(R.drawable.mobi);
                }
                else if (str.endsWith(".prc"))
                {
                    cover.setImageResource(R.drawable.prc);
                }
                else
                {
                    cover.setImageResource(R.drawable.icon);
                }
            }
            else
            {
                cover.setImageBitmap(bookCover);
            }

            name.setText(document.getTitle());
            lastName.setText(document.getAuthor());
            // The date uses the shared RecentlyRead.dateFormat, so every row formats dates the
            // same way.
            date.setText(RecentlyRead.dateFormat.format(document.getDate()));
        }
        else
        {
            demo.setVisibility(View.GONE);
            // For these files the cover is loaded on every getView call and then read back through
            // getCover.
            document.loadCoverImage();
            if (document.getCover() != null)
            {
                cover.setImageBitmap(document.getCover());
            }
            else
            {
                cover.setImageResource(R.drawable.epub);
            }

            name.setText(document.getTitle());
            lastName.setText(document.getAuthor());
            date.setText(RecentlyRead.dateFormat.format(document.getDate()));
        }

        return rowView;
    }
}
