/*
 * Handler that shows SyncBook2's error dialog on its thread, using the String carried in each
 * message.
 */
package pl.quarotra.ebooki.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class SyncErrorHandler extends Handler {
	private final Context context;
	
	SyncErrorHandler(Context context){
		this.context=context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a String, or this cast throws ClassCastException.
		SyncBook2.showErrorDialog(context, (String) msg.obj);
	}



}
