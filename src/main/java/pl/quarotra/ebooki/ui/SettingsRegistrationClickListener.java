/*
 * Preference click handler that starts the Registration activity from the settings screen and
 * reports the click handled by returning true.
 */
package pl.quarotra.ebooki.ui;

import android.content.Intent;
import android.preference.Preference;

class SettingsRegistrationClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	SettingsRegistrationClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final Intent intent = new Intent(settings, Registration.class);
		settings.startActivity(intent);
		return true;
	}
}
