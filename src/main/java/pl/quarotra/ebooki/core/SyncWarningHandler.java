/*
 * Shows SyncBook2's register-device dialog for its activity, with the String in message.obj as the
 * text.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class SyncWarningHandler extends Handler {
	final SyncBook2 owner;
	private final Activity activity;
	
	SyncWarningHandler(SyncBook2 object, Activity act) {
		owner = object;
		activity = act;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		SyncBook2.showRegisterDeviceDialog(activity, (String)message.obj);
	}
}
