/*
 * Drives the download progress dialog from Dimensions messages, using width as the total and
 * height as the current count. The pair (-1, -1) means the download stopped, so the dialog is
 * cancelled and the owner's settings are refreshed.
 */
package pl.quarotra.ebooki.core;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class SyncProgressHandler extends Handler {
	final SyncBook2 owner;
	private final ProgressDialog progressDialog;
	
	SyncProgressHandler(SyncBook2 object, ProgressDialog dialog) {
		owner = object;
		progressDialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
    	
		Dimensions dim = (Dimensions) msg.obj;
				
		if (((dim.width == -1) && (dim.height==-1))) {
			// both values -1: download stopped
			progressDialog.cancel();
			
			owner.settings.refresh();
		} else {
			progressDialog.setMax(dim.width);
			progressDialog.setProgress(dim.height );
			// Secondary progress stays one step ahead: 3 of 10 shows primary 3 and secondary 4.
			progressDialog.setSecondaryProgress(dim.height + 1);
		}
	}
}
