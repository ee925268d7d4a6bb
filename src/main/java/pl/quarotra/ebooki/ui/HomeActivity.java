/*
 * Home screen activity. onCreate shows the layout and, when the launching intent asks for it,
 * prompts to register the device. Each click method takes the clicked View and starts one
 * activity. Back opens an exit confirmation instead of leaving, and the search key is turned off.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.bookstore.Bookstore;
import pl.quarotra.ebooki.bookstore.DownloaderService;
import pl.quarotra.ebooki.core.AppConfig;

/**
 * Main screen: reaches the library, documents, recently read, categories, the bookstore and the
 * settings.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		((TextView) findViewById(R.id.title)).setTypeface(AppConfig.getFontBold());
		// Without a stored certificate the device is not registered yet: offer the bookstore.
		if (getIntent().getBooleanExtra("checkCert", false) && AppConfig.getCert().length() == 0) {
			KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
			builder.setTitle(R.string.information);
			builder.setMessage(R.string.no_cert);
			// OK goes to BookstoreOpenListener and Cancel to HomeCloseListener, and both listeners
			// receive this activity.
			builder.setPositiveButton(R.string.ok, new BookstoreOpenListener(this)).setNegativeButton(R.string.cancel,
					new HomeCloseListener(this));
			builder.show();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets a 32-bit RGBA pixel format once the window is attached and exists.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Storage is checked on every resume, not only on create, so the check repeats each time
		// this screen comes back to the front.
		AppConfig.checkStorage(this);
	}

	public void onLibClick(View v) {
		startActivity(new Intent(this, Library.class));
	}

	public void onDocClick(View v) {
		startActivity(new Intent(this, Documents.class));
	}

	public void onRecentClick(View v) {
		startActivity(new Intent(this, RecentlyRead.class));
	}

	public void onCategoriesClick(View v) {
		startActivity(new Intent(this, Categories.class));
	}

	public void onBookstoreClick(View v) {
		startActivity(new Intent(this, Bookstore.class));
	}

	public void onSettingsClick(View v) {
		startActivity(new Intent(this, Settings.class));
	}

	/**
	 * Stops the download service before the process ends.
	 */
	final void stopServices() {
		stopService(new Intent(this, DownloaderService.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before the application is closed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
			builder.setMessage(R.string.exit_confirm);
			builder.setPositiveButton(R.string.yes, new ExitAppListener(this)).setNegativeButton(R.string.no,
					new HomeDismissListener(this));
			builder.show();
			// Returning true stops the default Back handling, which would otherwise finish the
			// activity at once.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false means the search key opens no search on this screen.
		return false;
	}
}
