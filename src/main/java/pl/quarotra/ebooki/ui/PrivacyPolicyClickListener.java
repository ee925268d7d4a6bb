/*
 * View click listener that passes any click to the registration screen's openPrivacyPolicy.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;

class PrivacyPolicyClickListener implements View.OnClickListener {
	final Registration registration;

	PrivacyPolicyClickListener(Registration registration) {
		this.registration = registration;
	}

	@Override
	public void onClick(View v) {
		registration.openPrivacyPolicy();
	}
}
