/*
 * Registration form. onCreate binds the login and password fields, their confirmation fields and
 * three consent checkboxes. It wires save to RegistrationSubmitListener and cancel to
 * RegistrationCloseListener, and turns two "read it" labels into links to the terms and privacy
 * pages, which open in the app's WebBrowser activity. Other classes reach the static dialog
 * helpers through access$100 and access$200. The fields and the login and password strings are
 * package-visible.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.logging.Logger;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

public class Registration extends Activity {
	static final Logger LOG = AppConfig.getLogger("Registration");

	private Button saveButton;
	private Button cancelButton;
	EditText loginField;
	EditText loginConfirmField;
	EditText passwordField;
	EditText passwordConfirmField;
	CheckBox termsCheckBox;
	CheckBox privacyCheckBox;
	CheckBox newsletterCheckBox;
	String login;
	String password;
	
	/**
	 * Error dialog with a resource message and no buttons set.
	 */
	final void showError(int text) {
		final KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(Registration.this);
		d.setTitle(R.string.Error);
		d.setMessage(text);
		d.show();
	}
	
	/**
	 * Not cancelable, so the OK button, handled by ActivityCloseListener with the given activity,
	 * is the only way to dismiss it.
	 */
	private static void showRegistrationMessage(final Activity activity, String message){
		KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(activity);
		d.setMessage(message);
		d.setTitle(R.string.registration);
		d.setCancelable(false);
		d.setPositiveButton(R.string.ok, new ActivityCloseListener(activity));
		AlertDialog alerta = d.create();
		alerta.show();
	}

	/**
	 * The message shown is the localized Error string, a space, then the given text; this dialog
	 * is also not cancelable.
	 */
	private static void showErrorMessage(Context ctx, String message){
		KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(ctx);
		d.setMessage(ctx.getString(R.string.Error) + " " + message);
		d.setTitle(R.string.Error);
		d.setCancelable(false);
		d.setPositiveButton(R.string.ok, new ErrorOkListener());
		AlertDialog alerta = d.create();
		alerta.show();
	}

	/**
	 * Explicit intent: ACTION_VIEW with the page URI, but addressed to WebBrowser, so the page
	 * opens inside the app.
	 */
	public void openTerms() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://store.example/demo_sklep/platforma/main/1014,0,Regulamin.html"), this,
				WebBrowser.class));
	}

	public void openPrivacyPolicy() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://store.example/demo_sklep/platforma/main/1019,0,Polityka_prywatnosci.html"), this,
				WebBrowser.class));
	}

	/**
	 * Built with the activity at construction, before onCreate has bound any field.
	 */
	private final View.OnClickListener saveClickListener = new RegistrationSubmitListener(
			this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		saveButton = (Button) findViewById(R.id.buttonSave);
		cancelButton = (Button) findViewById(R.id.buttonCancel);

		loginField = (EditText) findViewById(R.id.editTextLogin);
		loginField.setHint(R.string.loginhint);
		loginConfirmField = (EditText) findViewById(R.id.editTextLoginSec);
		loginConfirmField.setHint(R.string.reloginhint);
		passwordField = (EditText) findViewById(R.id.editTextPassword);
		passwordField.setHint(R.string.passhint);
		passwordConfirmField = (EditText) findViewById(R.id.editTextPasswordSec);
		passwordConfirmField.setHint(R.string.repasshint);
		termsCheckBox = (CheckBox) findViewById(R.id.check1);
		privacyCheckBox = (CheckBox) findViewById(R.id.check2);
		newsletterCheckBox = (CheckBox) findViewById(R.id.check3);

		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(new RegistrationCloseListener(this));

		final TextView privacyButton = (TextView) findViewById(R.id.button2);
		// The label is a space plus the readit string, with the underline running from index 2 up
		// to, but not including, the last character. For a six-character readit the text has seven
		// characters, and indices 2 to 5 are underlined. readit needs at least two characters so
		// that the end does not fall before the start.
		final String privacyText = " " + getString(R.string.readit);
		final SpannableString privacySpan = new SpannableString(privacyText);
		final int underEnd = privacySpan.length() - 1;
		privacySpan.setSpan(new UnderlineSpan(), 2, underEnd, 0);
		privacyButton.setText(privacySpan);
		privacyButton.setOnClickListener(new PrivacyPolicyClickListener(this));
		final TextView termsButton = (TextView) findViewById(R.id.button1);
		// Same span layout as the privacy label.
		final String termsText = " " + getString(R.string.readit);
		final SpannableString termsSpan = new SpannableString(termsText);
		final int termsUnderEnd = termsSpan.length() - 1;
		termsSpan.setSpan(new UnderlineSpan(), 2, termsUnderEnd, 0);
		termsButton.setText(termsSpan);
		termsButton.setOnClickListener(new TermsClickListener(this));
	}
	
	/**
	 * Returning false keeps the search key from opening search here.
	 */
	@Override
	 public boolean onSearchRequested() {
	     // Do nothing
	     return false;	
	 }
	
    /**
     * Forward to the private static dialog helpers so that code outside this class can show them.
     */
    static void access$100(Activity activity, String message) {
        showRegistrationMessage(activity, message);
    }
    static void access$200(Context context, String message) {
        showErrorMessage(context, message);
    }
}
