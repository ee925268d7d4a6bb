package pl.quarotra.ebooki.ui;

import android.view.View;

class RegistrationCheckListener implements View.OnClickListener {
	final Registration registration;

	RegistrationCheckListener(Registration registration) {
		this.registration = registration;
	}

	@Override
	public void onClick(View v) {
		registration.openTerms();
	}
}
