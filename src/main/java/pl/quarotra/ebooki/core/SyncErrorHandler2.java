package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class SyncErrorHandler2 extends Handler {
	final SyncBook2 owner;
	private final Activity activity;
	
	SyncErrorHandler2(SyncBook2 object, Activity act) {
		owner = object;
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		SyncBook2.showSyncErrorDialog(activity, (String)msg.obj);
	}
}
