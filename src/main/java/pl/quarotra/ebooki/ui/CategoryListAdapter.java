/*
 * Builds each row of the LibraryGroup list from the activity's groups list, which backs the
 * adapter. Each row shows the group key, or a default name when the key is blank, together with a
 * genre or author icon chosen by the group type. It also shows the count from the matching
 * CategoryEntry, prefixed by countPrefix.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

class CategoryListAdapter extends ArrayAdapter
{
    final LibraryGroup libraryGroup;

    CategoryListAdapter(LibraryGroup libraryGroup)
    {
        super(libraryGroup.getBaseContext(), R.layout.category_row, libraryGroup.groups);
        this.libraryGroup = libraryGroup;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;

        if (rowView == null)
        {
            rowView = this.libraryGroup.getLayoutInflater().inflate(R.layout.category_row, parent,
                                                                    false);
        }

        TextView textView1 = (TextView) rowView.findViewById(R.id.name);
        TextView textView2 = (TextView) rowView.findViewById(R.id.size);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        textView1.setTypeface(AppConfig.getFontRegular());
        textView2.setTypeface(AppConfig.getFontRegular());
        if (this.libraryGroup.groupType.toString() == "CATEGORY")
        {
            imageView.setImageResource(R.drawable.genre);
        }
        else
        {
            imageView.setImageResource(R.drawable.author);
        }

        String s = (String) this.getItem(position);
        // The row string is the key into groupEntries, and entry.count is read below without a
        // null check, so every key in groups needs an entry.
        CategoryEntry entry = (CategoryEntry) this.libraryGroup.groupEntries.get(s);
        // A key that is empty or only whitespace, such as "  ", is shown as the group type's
        // default name.
        if (s.trim().length() > 0)
        {
            textView1.setText(s);
        }
        else
        {
            textView1.setText(LibraryGroup.getDefaultGroupName(this.libraryGroup.groupType));
        }

        // String.valueOf makes the left side text, so the count is appended as characters and not
        // added as a number.
        textView2.setText(String.valueOf(this.libraryGroup.countPrefix) + entry.count);
        return rowView;
    }
}
