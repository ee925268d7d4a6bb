/*
 * Methods exposed to page JavaScript under the name HTMLOUT. LoginWebViewClient calls them on
 * devreg.php with hidden field values: the certificate, the certificate hash stored as login, the
 * error text and the error number. getErrorMsg must run before getErrorId, because the error
 * dialog reads the message it stored.
 */
package pl.quarotra.ebooki.bookstore;

import android.app.AlertDialog;
import android.app.Dialog;

import java.security.NoSuchAlgorithmException;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.drm.HardwareKey;

class JsCallbackBridge {
	final Bookstore activity;

	JsCallbackBridge(Bookstore activity) {
		this.activity = activity;
	}

	public void getCert(String hwcert) {
		this.activity.prefsEditor.putString("cert", hwcert);
		this.activity.prefsEditor.commit();
		try {
			HardwareKey.init(activity);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// These two puts are not committed here. They wait in the shared editor until its next
		// commit.
		if (this.activity.prefs.getString("path", "").endsWith(".eca")) {
			this.activity.prefsEditor.putString("path", "");
			this.activity.prefsEditor.putString("title", "");
		}
	}

	public void getCertHash(String MD5Hash) {
		// The hash becomes the login preference, which postLogin sends as the cert form field.
		this.activity.prefsEditor.putString("login", MD5Hash);
		this.activity.prefsEditor.commit();
		try {
			HardwareKey.init(activity);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public void getErrorId(String errId) {
		// Error number "0" shows the registration-success dialog. Any other value shows
		// errorMessage, as set by getErrorMsg.
		if (errId.equals("0")) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
			alert.setTitle(R.string.registration);
			alert.setMessage(R.string.positive_reg);
			alert.setPositiveButton(R.string.ok, new RegistrationOkListener(this));
			final Dialog dialog = alert.create();
			dialog.show();
		} else {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
			alert.setTitle(R.string.Error);
			alert.setMessage(this.activity.errorMessage);
			alert.setPositiveButton("OK", new ErrorDialogOkListener(this));
			final Dialog dialog = alert.create();
			dialog.show();
		}

	}

	public void getErrorMsg(String errm) {
		this.activity.errorMessage = errm;
	}
}
