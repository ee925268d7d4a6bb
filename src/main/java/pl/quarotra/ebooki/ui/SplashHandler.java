/*
 * Handles the splash screen's message 0: it hides the splash image, starts the screen chosen by
 * SplashScreen.mainView, and finishes the splash.
 */
package pl.quarotra.ebooki.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class SplashHandler extends Handler {
	final SplashScreen screen;

	SplashHandler(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			screen.splashImage.setVisibility(View.GONE);
			// mainView must be non-null; "lib", "doc" and "rec" pick Library, Documents and
			// RecentlyRead, and any other value falls through to HomeActivity.
			if (SplashScreen.mainView.equals("lib")) {
				Intent intent = new Intent(screen, Library.class);
				screen.startActivityForResult(intent, 0);
			} else {
				if (SplashScreen.mainView.equals("doc")) {
					Intent intent = new Intent(screen, Documents.class);
					screen.startActivityForResult(intent, 0);
				} else {
					if (SplashScreen.mainView.equals("rec")) {
						Intent intent = new Intent(screen, RecentlyRead.class);
						screen.startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(screen, HomeActivity.class)
								.putExtra("checkCert", true);
						screen.startActivityForResult(intent, 0);
					}
				}
			}
			screen.finish();
		}
		// Other what values get only the base handling.
		super.handleMessage(msg);
	}
}
