/*
 * Shows a non-cancelable alert with the device's hardware info, which only its OK button can
 * close.
 */
package pl.quarotra.ebooki.ui;

import android.preference.Preference;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.drm.HardwareKey;

class SettingsInfoClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	SettingsInfoClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final KeyAwareDialogBuilder alertDialogBuilder = new KeyAwareDialogBuilder(
				this.settings);
		// Fallback text, kept when HardwareKey.getHardwareInfo throws any exception.
		String info = "b\u0142\u0105d";
		try {
			info = HardwareKey.getHardwareInfo();
		} catch (Exception e) {
			// keep the fallback text
		}
		alertDialogBuilder.setMessage(info);
		alertDialogBuilder.setTitle("Info");
		// Back presses cannot close it, so InfoDialogCancelListener on the OK button is the only
		// way out.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(R.string.ok,
				new InfoDialogCancelListener(this));
		alertDialogBuilder.create().show();
		return true;
	}
}
