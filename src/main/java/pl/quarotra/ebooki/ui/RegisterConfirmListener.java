/*
 * On OK, it starts RegisterTask on a named background thread. The task gets the shared progress
 * dialog, so it can close it, and resultHandler, so it can report failures on the UI thread.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

class RegisterConfirmListener implements DialogInterface.OnClickListener {
	final RegisterHandler registerHandler;
	private final Handler resultHandler;
	private final ProgressDialog progress;

	RegisterConfirmListener(RegisterHandler registerHandler, Handler resultHandler, ProgressDialog progress) {
		super();
		this.registerHandler = registerHandler;
		this.resultHandler = resultHandler;
		this.progress = progress;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Thread registerThread = new Thread(new RegisterTask(this, resultHandler, progress));
		registerThread.setName("rejestracja urzadzenia");
		registerThread.start();
	}
}
