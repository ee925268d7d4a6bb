/*
 * Runs the login on a worker thread. It saves the typed credentials, calls sayHelloUser, and sends
 * the result to one of three places. Success closes the progress dialog and finishes
 * AccountSettings. An unregistered reader goes to registerHandler. Any other failure message goes
 * to resultHandler, which shows it on the UI thread.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.quarotra.ebooki.core.SOAP;
import pl.quarotra.ebooki.core.SOAP.SoapException;
import pl.quarotra.ebooki.core.SOAP.SoapNotRegisterReaderException;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;

class LoginTask implements Runnable {
	final LoginClickListener loginListener;
	private final Handler resultHandler;
	private final ProgressDialog progress;
	private final Handler registerHandler;

	LoginTask(LoginClickListener loginListener, Handler resultHandler, ProgressDialog progress, Handler registerHandler) {
		super();
		this.loginListener = loginListener;
		this.resultHandler = resultHandler;
		this.progress = progress;
		this.registerHandler = registerHandler;
	}

	@Override
	public void run() {
		boolean runCancel = false;
		SharedPreferences prefs = loginListener.settings.getSharedPreferences("eClicto", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("login", loginListener.settings.loginField.getText().toString().trim());
		editor.putString("password", loginListener.settings.passwordField.getText().toString());
		// commit writes synchronously, so the login and password are stored before the SOAP call
		// starts.
		editor.commit();
		SOAP soap = new SOAP();
		String info = null;
		try {
			soap.sayHelloUser();
			progress.cancel();
			loginListener.settings.finish();
			// The flag stops the finally block from reporting an error after a successful login.
			runCancel = true;
		} catch (SoapNotRegisterReaderException e) {
			// Reader not registered yet: offer device registration
			Message msg = new Message();
			// info stays null on this path, so the finally block sends nothing, and the user sees
			// only the registration prompt.
			msg.obj = e;
			registerHandler.sendMessage(msg);
		} catch (SoapException e) {
			AccountSettings.log.log(Level.SEVERE, e.toString());
			info = e.getMessage();
		} catch (HardwareKeyException e) {
			info = e.getMessage();
		} catch (SAXException e) {
			info = e.getMessage();
		} catch (ParserConfigurationException e) {
			info = e.getMessage();
		} catch (IOException e) {
			info = e.getMessage();
		} finally {
			// An exception whose getMessage returns null leaves info null, so no error appears for
			// it. The progress dialog is closed on every path.
			if (!runCancel && info != null) {
				Message msg = new Message();
				msg.obj = info;
				resultHandler.sendMessage(msg);
				AccountSettings.log.log(Level.SEVERE, info.toString());
			}
			progress.cancel();
		}
	}
}
