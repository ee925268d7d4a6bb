/*
 * Start-up screen. onCreate installs the crash handler, creates the CookieSyncManager instance and
 * shows the splash layout. Only if the storage check passes does it start a SplashDelayRunnable
 * thread and store the main_view preference in the static mainView. The handler field is built
 * with the activity at construction, before onCreate.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;

@SuppressWarnings("deprecation")
public class SplashScreen extends Activity {
	ImageView splashImage;
	public Handler handler = new SplashHandler(this); 

	public static String splashText="";
	/**
	 * Static, so the start-screen choice outlives this instance; it stays empty until onCreate
	 * passes the storage check.
	 */
	public static String mainView="";

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sets the splash layout again for the new configuration.
		setContentView(R.layout.splash_screen);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.installCrashHandler(this);
		
		final SharedPreferences settings = getSharedPreferences("eClicto", MODE_PRIVATE);
		// CookieSyncManager.createInstance has to run before any CookieSyncManager.getInstance
		// call, which otherwise throws.
		CookieSyncManager.createInstance(this);
		setContentView(R.layout.splash_screen);
		// When the storage check fails, no thread starts and mainView keeps its previous value.
		if(AppConfig.checkStorage(this)){
			final Thread splashTh= new Thread(new SplashDelayRunnable(this));
			splashTh.start();
			mainView=settings.getString("main_view", "main");
			splashImage=(ImageView)findViewById(R.id.splashscreen);
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    AppConfig.checkStorage(this);
	}
	
	@Override
	 public boolean onSearchRequested() {
	     // Do nothing
	     return false;	
	}
}
