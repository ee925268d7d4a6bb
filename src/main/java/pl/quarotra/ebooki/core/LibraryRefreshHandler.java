/*
 * Handler that calls Library.refresh for its activity on any message, ignoring what the message
 * carries.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import pl.quarotra.ebooki.ui.Library;

class LibraryRefreshHandler extends Handler {
	final SyncBook2 owner;
	private final Activity activity;
	
	LibraryRefreshHandler(SyncBook2 object, Activity act) {
		owner = object;
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Library.refresh(activity);
	}
}
