package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.logging.Logger;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

/**
 * Activity for setting the account login and password.
 */
public class AccountSettings extends Activity 
{
	static final Logger log = AppConfig.getLogger("AccountSettings");
	private Button saveButton;
	private Button cancelButton;
	EditText loginField;
	EditText passwordField;
	private String phoneNumber = "";

	/**
	 * The dialog is not cancelable; only OK closes it. The message is prefixed with the Error
	 * string.
	 */
	static void showError(Context m, String message) 
	{
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(m);
		builder.setMessage(m.getString(R.string.Error) + " " + message);
		builder.setTitle(R.string.Error);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new DismissListener());
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Called when the activity is starting. This is where most initialization should go: calling setContentView(int)
	 * to inflate the activity's UI, using findViewById(int) to programmatically interact with widgets in the UI,
	 * calling managedQuery(android.net.Uri, String[], String, String[], String) to retrieve cursors for data being
	 * displayed, etc. You can call finish() from within this function, in which case onDestroy() will be immediately
	 * called without any of the rest of the activity lifecycle (onStart(), onResume(), onPause(), etc) executing. <em>Derived classes must call through to the super class's implementation of this method. 
	 * If they do not, an exception will be thrown.</em>
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being shut down then this Bundle contains
	 *            the data it most recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The theme is set before super.onCreate() and setContentView(), so it applies to the
		// created views.
		boolean showDialog = getIntent().getBooleanExtra("theme_dialog", false);
		if (showDialog) 
		{
			setTheme(android.R.style.Theme_Dialog);
		}
		TelephonyManager phone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		// The line number serves as the default login. "+" is stripped, so "+48123" becomes
		// "48123".
		phoneNumber = phone.getLine1Number();
		// the line number is not always available
		phoneNumber = phoneNumber == null ? "" : phoneNumber.replace("+", "");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_settings);

		if (showDialog) 
		{
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// In dialog mode, the window is the display width minus 20 px.
			params.width = getWindowManager().getDefaultDisplay().getWidth() - 20;
			getWindow().setAttributes(params);
		}
		saveButton = (Button) findViewById(R.id.buttonSave);
		cancelButton = (Button) findViewById(R.id.buttonCancel);

		loginField = (EditText) findViewById(R.id.editTextLogins);
		loginField.setHint(R.string.loginhint);
		loginField.setNextFocusDownId(R.id.editTextPasswords);

		passwordField = (EditText) findViewById(R.id.editTextPasswords);
		passwordField.setHint(R.string.passhint);

		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * On save button click action listener.
	 */
	private final View.OnClickListener saveClickListener = new LoginClickListener(this);

	@Override
	public boolean onSearchRequested() {
		// Search is disabled on this screen.
		return false;
	}

	@Override
	public void onStart() 
	{
		// Runs on every start, overwriting unsaved edits. An empty stored login falls back to the
		// phone number, which may itself be "".
		super.onStart();
		SharedPreferences perferences = getSharedPreferences("eClicto", MODE_PRIVATE);
		if(perferences.getString("login", "").equals(""))
		{
			loginField.setText(phoneNumber);
		}
		else
		{
			loginField.setText(perferences.getString("login", ""));
		}
		passwordField.setText(perferences.getString("password", ""));
	}
}
