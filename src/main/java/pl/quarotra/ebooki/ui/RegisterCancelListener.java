/*
 * On Cancel, it closes the registration progress dialog shown by RegisterHandler and then the
 * confirmation dialog. No registration thread is started.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnClickListener {
	final RegisterHandler registerHandler;
	private final ProgressDialog progress;

	RegisterCancelListener(RegisterHandler registerHandler, ProgressDialog progress) {
		super();
		this.registerHandler = registerHandler;
		this.progress = progress;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		progress.cancel();
		dialog.cancel();
	}
}
