/*
 * Dialog button handler for book-list screens that only dismisses the clicked dialog; the stored
 * activity is never read here.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class BookListDismissListener implements DialogInterface.OnClickListener {
	final AbstractBookListActivity activity;

	BookListDismissListener(AbstractBookListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
