/*
 * Runnable that registers a user through the SOAP client, using the login, password and the three
 * consent check boxes held by the Registration screen. On success it saves the entered login and
 * password to the private "eClicto" preferences and builds a welcome text. Either that text or an
 * error text is then posted as Message.obj to the result or the error handler. The progress dialog
 * is cancelled in every outcome.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.SOAP;
import pl.quarotra.ebooki.core.SOAP.SoapException;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;

class RegistrationTask implements Runnable {
    private final Handler _errorHandler, _resultHandler;
    private final ProgressDialog _progressDialog;

	RegistrationTask(RegistrationSubmitListener owner,
                     Handler errorHandler, Handler resultHandler,
					 ProgressDialog dialog) {
		this.owner = owner;
		this._errorHandler = errorHandler;
		this._resultHandler = resultHandler;
		_progressDialog = dialog;
	}

	final RegistrationSubmitListener owner;


	@Override
	public void run() {
		final SOAP soap = new SOAP();
		String resultOk = null;
		String error = null;

		try {
			soap.registerUser(owner.registration.login,
					owner.registration.password,
					owner.registration.termsCheckBox.isChecked(),
					owner.registration.privacyCheckBox.isChecked(),
					owner.registration.newsletterCheckBox.isChecked());
			final SharedPreferences.Editor editor = owner.registration
					.getSharedPreferences("eClicto", Context.MODE_PRIVATE)
					.edit();
			editor.putString(
					"login",
					owner.registration.loginField.getText().toString()
							.trim());
			editor.putString("password",
					owner.registration.passwordField.getText().toString());
			// commit writes synchronously and comes before the success text is built, so resultOk
			// is set only after the save has run.
			editor.commit();
			// Example: with login user1 the text is the regpartone string, then " user1. ", then
			// the regparttwo string.
			resultOk = owner.registration
					.getString(R.string.regpartone)
					+ " "
					+ owner.registration.login
					+ ". "
					+ owner.registration
							.getString(R.string.regparttwo);
			_progressDialog.cancel();
		} catch (SoapException se) {
			Registration.LOG.log(Level.SEVERE, se.toString());
			error = se.getMessage();
		} catch (HardwareKeyException e) {
			error = e.getMessage();
		} catch (IOException e) {
			error = e.getMessage();
		} catch (ParserConfigurationException e) {
			error = e.getMessage();
		} catch (SAXException e) {
			error = e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			error = e.getMessage();
		} finally {
			// Both still null means an exception not caught above is leaving the method; the
			// generic failure text is reported before it propagates.
			if (error == null && resultOk == null)
				error = owner.registration.getString(R.string.registration_failed);
			if (error!=null) {
                final Message msg = new Message();
                msg.obj = error;
                _errorHandler.sendMessage(msg);
            } else {
                if (resultOk != null) {
					final Message msg = new Message();
					msg.obj = resultOk;
					_resultHandler.sendMessage(msg);
				}
			}
            _progressDialog.cancel();
		}
	}
}
