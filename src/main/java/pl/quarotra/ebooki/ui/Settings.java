/*
 * Builds the preferences screen in code from the "eClicto" shared preferences on each onCreate.
 * Three click items lead to account, registration and help through their listeners, and an info
 * item comes last. The view style, broken-file visibility, start screen and platform entries are
 * seeded from stored values. None of these preferences has a key, so storing a change is left to
 * the change listeners, each given the same SharedPreferences object. show_broken_files and
 * main_view use the same defaults as RecentlyRead and SplashScreen, which read them.
 */
package pl.quarotra.ebooki.ui;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buildPreferenceScreen();
	}

	private void buildPreferenceScreen() {
		final SharedPreferences settings = getSharedPreferences("eClicto", MODE_PRIVATE);

		// The screen is created empty and attached before any items are added.
		final PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(prefScreen);
		
		final Preference prefAccount = new Preference(this);
		prefAccount.setTitle(R.string.my_account);
		prefAccount.setSummary(R.string.eclicto_account_settings);
		prefAccount.setOnPreferenceClickListener(new SettingsAccountClickListener(this));
		
		final Preference prefRegistration = new Preference(this);
		prefRegistration.setTitle(R.string.registration);
		prefRegistration.setSummary(R.string.newregiser);
		prefRegistration.setOnPreferenceClickListener(new SettingsRegistrationClickListener(this));

		final Preference prefInstruction = new Preference(this);
		prefInstruction.setTitle(R.string.help);
		prefInstruction.setSummary(R.string.help_summary);
		prefInstruction.setOnPreferenceClickListener(new SettingsInstructionClickListener(this));
		// Added in this order, so account, registration and help appear first.
		prefScreen.addPreference(prefAccount);
		prefScreen.addPreference(prefRegistration);
		prefScreen.addPreference(prefInstruction);

		final ListPreference prefBooksView = new ListPreference(this);
		prefBooksView.setTitle(R.string.view);
		prefBooksView.setSummary(R.string.view_summary);
		// Labels are localized, while the stored values are the fixed strings below; "icons" is
		// the string SearchBooks compares bookView with.
		prefBooksView.setEntries(new String[] {
				getString(R.string.list), getString(R.string.icon)
		});
		prefBooksView.setEntryValues(new String[] {
				"list", "icons"
		});
		// Falls back to "list" when nothing is stored.
		prefBooksView.setValue(settings.getString("book_view", "list"));
		prefBooksView.setOnPreferenceChangeListener(new SettingsBookViewChangeListener(this, settings));
		prefScreen.addPreference(prefBooksView);

		final CheckBoxPreference prefShowBrokenFiles = new CheckBoxPreference(this);
		prefShowBrokenFiles.setTitle(R.string.show_all_users_f);
		prefShowBrokenFiles.setSummary(R.string.show_all_users_files);
		// Default false matches RecentlyRead's read of the same key.
		prefShowBrokenFiles.setChecked(settings.getBoolean("show_broken_files", false));
		prefShowBrokenFiles
				.setOnPreferenceChangeListener(new SettingsShowBrokenFilesChangeListener(this, settings));
		prefScreen.addPreference(prefShowBrokenFiles);
		
		final ListPreference prefDefaultView = new ListPreference(this);
		prefDefaultView.setTitle(R.string.default_view);
		prefDefaultView.setSummary(R.string.default_view_des);
		prefDefaultView.setEntries(new String[] {
				getString(R.string.default_main), getString(R.string.library), getString(R.string.documents),
				getString(R.string.recent_read)
		});
		// The chosen value belongs under main_view, which SplashScreen copies into its static
		// mainView.
		prefDefaultView.setEntryValues(new String[] {
				"main", "lib", "doc", "rec"
		});
		prefDefaultView.setValue(settings.getString("main_view", "main"));
		prefDefaultView.setOnPreferenceChangeListener(new SettingsMainViewChangeListener(this, settings));
		prefScreen.addPreference(prefDefaultView);
		
		final ListPreference prefMainPlatform = new ListPreference(this);
		prefMainPlatform.setTitle(R.string.default_platform);
		prefMainPlatform.setSummary(R.string.default_platform_des);
		// Labels and values are the same three platform names, with "demo" as the default.
		prefMainPlatform.setEntries(new String[] {
				"demo", "test", "alfa"
		});
		prefMainPlatform.setEntryValues(new String[] {
				"demo", "test", "alfa"
		});
		prefMainPlatform.setValue(settings.getString("main_platform", "demo"));
		prefMainPlatform.setOnPreferenceChangeListener(new SettingsMainPlatformChangeListener(this, settings));
		prefScreen.addPreference(prefMainPlatform);
		
		final Preference prefInfo = new Preference(this);
		prefInfo.setTitle("HardInfo");
		prefInfo.setSummary("Info");
		prefInfo.setOnPreferenceClickListener(new SettingsInfoClickListener(this));
		prefScreen.addPreference(prefInfo);
		
		// The layout is set after the screen is built, and the title font can be set only once
		// this layout is inflated.
		setContentView(R.layout.pref_listview);
		final TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(AppConfig.getFontBold());
	}

	@Override
	public boolean onSearchRequested() {
	    // Do nothing
	    return false;	
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA window surface.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The boolean result is not used here.
	    AppConfig.checkStorage(this);
	}
}
