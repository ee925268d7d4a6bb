/*
 * Preference click handler that opens the AccountSettings activity from the settings screen and
 * returns true to mark the click as handled.
 */
package pl.quarotra.ebooki.ui;

import android.content.Intent;
import android.preference.Preference;

class SettingsAccountClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	SettingsAccountClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final Intent intent = new Intent(settings, AccountSettings.class);
		settings.startActivity(intent);
		return true;
	}
}
