/*
 * Preference click handler that hands the settings screen and the "^^^instruction" string to
 * FBReader.a, then returns false, leaving the click unhandled.
 */
package pl.quarotra.ebooki.ui;

import android.preference.Preference;

import org.geometerplus.android.fbreader.FBReader;

class SettingsInstructionClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	SettingsInstructionClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		FBReader.a(settings, "^^^instruction");
		return false;
	}

}
