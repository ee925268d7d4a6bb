/*
 * Shows an error dialog about no space being left on the SD card whenever it gets a message;
 * SyncStoreTask sends one when the download throws NoSpaceLeftException. The OK button goes to
 * NoSpaceOkListener, which refreshes the owner's settings.
 */
package pl.quarotra.ebooki.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.ui.KeyAwareDialogBuilder;

class NoSpaceHandler extends Handler {
	final SyncBook2 owner;
	private final Context context;
	
	NoSpaceHandler(SyncBook2 object, Context cont) {
		owner = object;
		context = cont;
	}
	
	@Override
	public void handleMessage(Message msg) {
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(context);
		builder.setTitle(context.getString(R.string.Error));
		builder.setMessage(R.string.download_error_no_space_left_on_sd_card);
		builder.setPositiveButton(R.string.ok, new NoSpaceOkListener(this));
		builder.create().show();
	}
}
