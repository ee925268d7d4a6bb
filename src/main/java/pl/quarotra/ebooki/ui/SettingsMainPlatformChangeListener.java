/*
 * Stores the picked "main_platform" value in the given preferences on every change, committing
 * synchronously.
 */
package pl.quarotra.ebooki.ui;

import android.content.SharedPreferences;
import android.preference.Preference;

class SettingsMainPlatformChangeListener implements Preference.OnPreferenceChangeListener {
	final Settings settings;
	private final SharedPreferences preferences;

	SettingsMainPlatformChangeListener(Settings settings,
			SharedPreferences preferences) {
		this.settings = settings;
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final SharedPreferences.Editor editor = preferences.edit();
		// newValue must be a String or this cast throws; the true return accepts the change.
		editor.putString("main_platform", (String) newValue);
		editor.commit();
		return true;
	}
}
