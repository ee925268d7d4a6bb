/*
 * View click handler that finishes the Registration activity it was built with.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;

class RegistrationCloseListener implements View.OnClickListener {
	final Registration registration;

	RegistrationCloseListener(Registration registration) {
		this.registration = registration;
	}

	@Override
	public void onClick(View v) {
		registration.finish();
	}
}
