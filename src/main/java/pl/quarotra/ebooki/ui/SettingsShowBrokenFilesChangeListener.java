/*
 * Commits the "show_broken_files" flag to the given preferences whenever its preference changes.
 */
package pl.quarotra.ebooki.ui;

import android.content.SharedPreferences;
import android.preference.Preference;

class SettingsShowBrokenFilesChangeListener implements
		Preference.OnPreferenceChangeListener {
	final Settings settings;
	private final SharedPreferences preferences;

	SettingsShowBrokenFilesChangeListener(Settings settings,
										  SharedPreferences preferences) {
		this.settings = settings;
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final SharedPreferences.Editor editor = preferences.edit();
		// newValue must be a non-null Boolean; any other type, or null during unboxing, makes this
		// line throw.
		editor.putBoolean("show_broken_files", (Boolean) newValue);
		editor.commit();
		return true;
	}
}
