/*
 * Clears the AppConfig cache, then posts message 0 to the splash screen's handler to fire after
 * two seconds.
 */
package pl.quarotra.ebooki.ui;

import android.os.Message;

import pl.quarotra.ebooki.core.AppConfig;

class SplashDelayRunnable implements Runnable {
	final SplashScreen screen;

	SplashDelayRunnable(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		AppConfig.clearCache();
		final Message m = new Message();
		m.what = 0;
		screen.handler.sendMessageDelayed(m,
				2000L);
	}
}
