/*
 * Starts a login when clicked. It shows a progress dialog that cannot be cancelled and creates
 * both handlers here on the UI thread, so their messages run there. It then starts LoginTask on a
 * background thread and gives it the dialog and both handlers.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import pl.quarotra.ebooki.R;

class LoginClickListener implements View.OnClickListener {
	final AccountSettings settings;

	LoginClickListener(AccountSettings accountSettings) {
		super();
		this.settings = accountSettings;
	}

	@Override
	public void onClick(View v) {
		ProgressDialog progress = ProgressDialog.show(settings, "", settings.getString(R.string.loging), true);
		progress.setOnKeyListener(new ProgressKeyListener(this));
		progress.setCancelable(false);
		Handler resultHandler = new LoginResultHandler(this);
		Handler registerHandler = new RegisterHandler(this, resultHandler);
		Thread loginThread = new Thread(new LoginTask(this, resultHandler, progress, registerHandler));
		loginThread.setName("logowanie");
		loginThread.start();
	}
}
