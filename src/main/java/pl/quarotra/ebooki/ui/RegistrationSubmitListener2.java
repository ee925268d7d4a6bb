package pl.quarotra.ebooki.ui;

import android.view.View;

class RegistrationSubmitListener2 implements View.OnClickListener {
	final Registration registration;

	RegistrationSubmitListener2(Registration registration) {
		this.registration = registration;
	}

	@Override
	public void onClick(View v) {
		registration.openPrivacyPolicy();
	}
}
