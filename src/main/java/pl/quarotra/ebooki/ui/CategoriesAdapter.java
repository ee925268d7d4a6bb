/*
 * Supplies the fixed four-row menu of the categories screen: genre, author, favourites and
 * archives, each with its own label and icon. Rows carry no data objects; each is identified only
 * by its position.
 */
package pl.quarotra.ebooki.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

class CategoriesAdapter extends BaseAdapter {
	final Categories categories;
	
	public CategoriesAdapter(Categories categories, Context context) {
		super();
		this.categories = categories;
	}

	@Override
	public int getCount() {
		// Must stay equal to the number of positions handled in getView; a fifth row would show a
		// blank label and icon.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// No backing objects exist, so callers route clicks by position, as
		// CategoriesItemClickListener does.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is never reused.
		View ret = categories.getLayoutInflater().inflate(R.layout.categories_row, parent, false);
		ImageView icon = (ImageView) ret.findViewById(R.id.icon);
		TextView name = (TextView) ret.findViewById(R.id.name);
		name.setTypeface(AppConfig.getFontRegular());
		// Position order fixes the menu: 0 genre, 1 author, 2 favourites, 3 archives.
		if (position == 0) {
			name.setText(R.string.genretype);
			icon.setImageResource(R.drawable.genre);
		} else if (position == 1) {
			name.setText(R.string.authortype);
			icon.setImageResource(R.drawable.author);
		} else if (position == 2) {
			name.setText(R.string.favourites);
			icon.setImageResource(R.drawable.favorites);
		} else if (position == 3) {
			name.setText(R.string.archive2);
			icon.setImageResource(R.drawable.archives);
		}
		return ret;
	}

}
