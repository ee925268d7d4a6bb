/*
 * Dialog button handler for the book search screen that only dismisses the clicked dialog.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class SearchBooksDismissListener implements DialogInterface.OnClickListener {
	final SearchBooks searchBooks;

	SearchBooksDismissListener(SearchBooks searchBooks) {
		this.searchBooks = searchBooks;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
