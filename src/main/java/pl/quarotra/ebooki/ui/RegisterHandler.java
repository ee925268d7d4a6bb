/*
 * Runs on the UI thread when LoginTask finds the reader unregistered; the message contents are not
 * read. It shows a progress dialog that cannot be cancelled, then shows a confirmation dialog on
 * top of it. Both button listeners get that same progress dialog, so either choice can close it.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import pl.quarotra.ebooki.R;

class RegisterHandler extends Handler {
	final LoginClickListener loginListener;
	private final Handler resultHandler;

	RegisterHandler(LoginClickListener loginListener, Handler resultHandler) {
		super();
		this.loginListener = loginListener;
		this.resultHandler = resultHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ProgressDialog progress = ProgressDialog.show(loginListener.settings, "", loginListener.settings.getString(R.string.regdevice), true);
		progress.setOnKeyListener(new RegisterKeyListener(this));
		progress.setCancelable(false);
		// The confirmation is built after the progress dialog is shown, so it appears above it.
		// Cancel closes both dialogs, and OK passes the progress dialog to RegisterTask.
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(loginListener.settings);
		builder.setTitle(R.string.accountSettings_registerTitle);
		builder.setMessage("");
		DialogInterface.OnClickListener confirmListener = new RegisterConfirmListener(this, resultHandler, progress);
		DialogInterface.OnClickListener cancelListener = new RegisterCancelListener(this, progress);
		builder.setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.cancel, cancelListener);
		builder.show();
	}
}
