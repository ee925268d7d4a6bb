/*
 * Handles a pick in the sort dialog: it shows a short toast naming the chosen order, sets that
 * sort type on the activity and closes the dialog. Item positions are fixed: 0 sorts by title and
 * 2 by date, while 1 sorts by author or by size depending on sortByAuthor.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import pl.quarotra.ebooki.R;

class BookSortDialogListener implements DialogInterface.OnClickListener {
	final AbstractBookListActivity activity;
	/**
	 * Decides what item 1 sorts by: author when true, size when false.
	 */
	private final boolean sortByAuthor;

	BookSortDialogListener(AbstractBookListActivity activity, boolean sortByAuthor) {
		super();
		this.activity = activity;
		this.sortByAuthor = sortByAuthor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0, 1 or 2 does nothing and leaves the dialog open.
		switch (which) {
			case 0:
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.sort_by_title), Toast.LENGTH_SHORT).show();
				activity.setSortType(AbstractBookListActivity$ESortType.SORT_TITLE);
				dialog.cancel();
				break;
			case 1:
				if (sortByAuthor) {
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.sort_by_author), Toast.LENGTH_SHORT).show();
					activity.setSortType(AbstractBookListActivity$ESortType.SORT_AUTHOR);
					dialog.cancel();
				}
				else {
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.sort_by_size), Toast.LENGTH_SHORT).show();
					activity.setSortType(AbstractBookListActivity$ESortType.SORT_SIZE);
					dialog.cancel();
				}
				break;
			case 2:
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.sort_by_date), Toast.LENGTH_SHORT).show();
				activity.setSortType(AbstractBookListActivity$ESortType.SORT_DATE);
				dialog.cancel();
		}
	}
}
