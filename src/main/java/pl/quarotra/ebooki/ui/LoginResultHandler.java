/*
 * Runs on the UI thread and shows the String error that LoginTask or RegisterTask put in msg.obj.
 * Any other object type would fail the cast.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

class LoginResultHandler extends Handler {
	final LoginClickListener loginListener;

	LoginResultHandler(LoginClickListener listener) {
		this.loginListener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AccountSettings.showError(loginListener.settings, (String) msg.obj);
	}
}
