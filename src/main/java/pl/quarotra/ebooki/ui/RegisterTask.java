/*
 * Registers the device on a worker thread after the user confirms. If registerReader returns true,
 * it closes the progress dialog and finishes AccountSettings. Any other outcome ends with an error
 * string sent through resultHandler to the UI thread and written to the log.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.SOAP;
import pl.quarotra.ebooki.core.SOAP.SoapException;
import pl.quarotra.ebooki.core.SOAP.SoapNotRegisterReaderException;
import pl.quarotra.ebooki.core.SOAP.SoapWrongUserException;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;

class RegisterTask implements Runnable {
	final RegisterConfirmListener confirmListener;
	private final Handler resultHandler;
	private final ProgressDialog progress;

	RegisterTask(RegisterConfirmListener confirmListener, Handler resultHandler, ProgressDialog progress) {
		super();
		this.confirmListener = confirmListener;
		this.resultHandler = resultHandler;
		this.progress = progress;
	}

	@Override
	public void run() {
		boolean runCancel = false;
		SOAP soap = new SOAP();
		String info = null;
		try {
			if (soap.registerReader()) {
				progress.cancel();
				// The settings screen is reached through the chain of owning listeners back to the
				// original login click.
				confirmListener.registerHandler.loginListener.settings.finish();
				runCancel = true;
			}
		} catch (SoapWrongUserException e) {
			info = e.getMessage();
		} catch (SoapNotRegisterReaderException e) {
			info = e.getMessage();
		} catch (IOException e) {
			info = e.getMessage();
		} catch (ParserConfigurationException e) {
			info = e.getMessage();
		} catch (SAXException e) {
			info = e.getMessage();
		} catch (SoapException e) {
			info = e.getMessage();
		} catch (HardwareKeyException e) {
			info = e.getMessage();
		} finally {
			// A false result, or an exception with a null message, falls back to the
			// registration_failed string, so every failed run reports something.
			if (!runCancel && info == null)
				info = confirmListener.registerHandler.loginListener.settings.getString(R.string.registration_failed);
			if (!runCancel && info != null) {
				Message msg = new Message();
				msg.obj = info;
				resultHandler.sendMessage(msg);
				AccountSettings.log.log(Level.SEVERE, info.toString());
			}
			// This runs on every path, so the progress dialog shared with RegisterHandler is
			// always closed, including after an error or an unchecked exception.
			progress.cancel();
		}
	}
}
