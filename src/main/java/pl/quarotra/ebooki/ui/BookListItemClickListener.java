/*
 * List tap handler that stores the tapped position in the activity's selectedIndex and then opens
 * the book at that same position.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class BookListItemClickListener implements AdapterView.OnItemClickListener {
	final AbstractBookListActivity activity;

	BookListItemClickListener(AbstractBookListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		activity.selectedIndex = position;
		activity.openBook(position);
	}
}
