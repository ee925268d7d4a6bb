/*
 * Exit handler that clears the cache and stops services. It then sends the task to the background
 * and ends the process with status 1.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

import pl.quarotra.ebooki.core.AppConfig;

class ExitAppListener implements DialogInterface.OnClickListener {

	final HomeActivity home;

	ExitAppListener(HomeActivity home) {
		this.home = home;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppConfig.clearCache();
		this.home.stopServices();
		this.home.moveTaskToBack(true);
		System.exit(1);
	}
}
