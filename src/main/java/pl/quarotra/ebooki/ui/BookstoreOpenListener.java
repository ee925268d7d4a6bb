/*
 * Dialog button handler that opens the Bookstore activity and then finishes the home activity, so
 * Back does not return to the home screen.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.content.Intent;

import pl.quarotra.ebooki.bookstore.Bookstore;

class BookstoreOpenListener implements
		android.content.DialogInterface.OnClickListener {

	final HomeActivity home;

	BookstoreOpenListener(HomeActivity home) {
		this.home = home;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.home, Bookstore.class);
		this.home.startActivity(intent);
		this.home.finish();
	}
}
