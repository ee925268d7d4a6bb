/*
 * Gets the list of missing books from SyncTask and shows the owner's missing-books dialog for it;
 * a null or empty list shows nothing.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.List;

class SyncResultHandler extends Handler {
	final SyncBook2 owner;
	private final Activity activity;
	
	SyncResultHandler(SyncBook2 object, Activity act) {
		owner = object;
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		List books = (List) msg.obj;

		if (books != null && books.size() != 0) {
			owner.showMissingBooksDialog(books, activity);
		}
	}
}
