/*
 * Closes the AccountSettings screen on any click of the attached view.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final AccountSettings settings;

	FinishClickListener(AccountSettings accountSettings) {
		super();
		this.settings = accountSettings;
	}

	@Override
	public void onClick(View v) {
		settings.finish();
	}
}
