/*
 * View click listener that passes any click to the registration screen's openTerms.
 */
package pl.quarotra.ebooki.ui;

import android.view.View;

class TermsClickListener implements View.OnClickListener {
	final Registration registration;

	TermsClickListener(Registration registration) {
		this.registration = registration;
	}

	@Override
	public void onClick(View v) {
		registration.openTerms();
	}
}
