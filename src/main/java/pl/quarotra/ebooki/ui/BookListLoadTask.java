/*
 * Runnable that fills the given list through the activity's loadBooks, closes the progress dialog,
 * and reports the outcome to the handler as message what 1 for true, 0 for false.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;

class BookListLoadTask implements Runnable {
	final AbstractBookListActivity activity;
	private final ArrayList list;
	private final ProgressDialog dialog;
	private final Handler handler;

	BookListLoadTask(AbstractBookListActivity activity, ArrayList list,
			ProgressDialog dialog, Handler handler) {
		this.activity = activity;
		this.list = list;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void run() {
		final boolean result = activity.loadBooks(list, dialog);
		dialog.dismiss();
		handler.sendEmptyMessage(result ? 1 : 0);
	}
}
