/*
 * Keeps the activity's selectedIndex in step with whatever the adapter view currently has
 * selected.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;
import android.widget.AdapterView;

class BookListSelectionListener implements AdapterView.OnItemSelectedListener {
	final AbstractBookListActivity activity;

	BookListSelectionListener(AbstractBookListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView,
			View childView, int position, long id) {
		activity.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		// -1 marks that no book is selected, so code reading selectedIndex must check for it
		// before using it as an index.
		activity.selectedIndex = -1;
	}
}
