/*
 * Handler that turns each message it receives into a sync error dialog on the given activity. It
 * casts obj to String, so senders must put text there.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class SyncErrorDialogHandler extends Handler {
	final SyncBook2 owner;
	private final Activity activity;
	
	SyncErrorDialogHandler(SyncBook2 syncBook, Activity activity) {
		owner = syncBook;
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		SyncBook2.showSyncErrorDialog(activity, (String)msg.obj);
	}
}
