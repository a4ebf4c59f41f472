/*
 * Settings screen for one forum module, inflated from the forum_settings resource. Its signature
 * preference is given a key that includes the module id, so each module stores its own signature.
 * The theme helper runs again on configuration changes and on resume.
 */
package com.wellaren.forum.profile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ThemeUtils;
import com.wellaren.util.ErrorLogger;
import com.enano.events.R;

public final class ForumSettingsFragment extends PreferenceFragment {
	private ApplicationContext appContext;
	protected long moduleId;
	private EditTextPreference signaturePreference;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeUtils.applyTheme(getActivity());
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
	    return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// App Context
		appContext = (ApplicationContext )getActivity().getApplicationContext();
		
		// Without arguments moduleId stays 0. When the arguments lack the module id the activity
		// is asked to finish, but setup below still runs with id 0.
		try {		
			// Module Id
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("ARG_MODULE_ID")) {
					moduleId = bundle.getLong("ARG_MODULE_ID");
				} else {
					getActivity().finish();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.forum_settings);
		
		signaturePreference = (EditTextPreference)findPreference("FORUM_SETTINGS_SIGNATURE");
		// For module 42 the key becomes "FORUM_SETTINGS_SIGNATURE_42"; with no arguments it ends
		// in "_0".
		signaturePreference.setKey("FORUM_SETTINGS_SIGNATURE_" + moduleId);
		// The text was loaded under the inflated key; show the module's own signature instead.
		signaturePreference.setText(signaturePreference.getSharedPreferences().getString(signaturePreference.getKey(), null));
	}
	
	@Override
	public void onResume() {
		// The theme helper runs before super.onResume, so it is applied before the screen resumes.
		ThemeUtils.applyTheme(getActivity());
		super.onResume();
	}

}
