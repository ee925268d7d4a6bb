/*
 * Forwards a tap on the categories list to Categories.openGroup with the tapped row position; the
 * row id is ignored.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class CategoriesItemClickListener implements AdapterView.OnItemClickListener {
	final Categories categories;
	CategoriesItemClickListener(Categories categories) {
		this.categories = categories;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		categories.openGroup(position);
	}
}
