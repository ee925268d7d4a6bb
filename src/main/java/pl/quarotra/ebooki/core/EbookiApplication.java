/*
 * Application subclass that prepares the app's shared singletons once per process and then sizes
 * cover thumbnails from the screen. onCreate runs the installers and initializers in a fixed
 * order. A NoSuchAlgorithmException from HardwareKey.init is printed and startup continues.
 */
package pl.quarotra.ebooki.core;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.security.NoSuchAlgorithmException;

import org.geometerplus.android.fbreader.FBReaderApplication;

import pl.quarotra.ebooki.drm.HardwareKey;
import pl.quarotra.ebooki.eca.EcaBookFactory;
import pl.quarotra.ebooki.ui.ThemeUISettings;

public class EbookiApplication extends FBReaderApplication {

	/**
	 * Thumbnail size comes from the longer screen side, whatever the orientation. Example: a
	 * 480x800 display gives thumbHeight 800/5 = 160 and thumbWidth 800/7 = 114 (integer division).
	 */
	private void initCoverSizes() {
		WindowManager mng = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = mng.getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();
		if (height > width) { // vertical
			AppConfig.thumbHeight = height / 5;
			AppConfig.thumbWidth = height / 7;
		} else { // horizontal
			AppConfig.thumbHeight = width / 5;
			AppConfig.thumbWidth = width / 7;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		EcaBookFactory.install();
		EbookiAppBridge.install(this);
		ThemeUISettings.initialize(this);
		AppConfig.init(this);
		try {
			HardwareKey.init(this);
		} catch (NoSuchAlgorithmException nsa) {
			nsa.printStackTrace();
		}
		BookDatabase.init(this);
		initCoverSizes();
	}
}
