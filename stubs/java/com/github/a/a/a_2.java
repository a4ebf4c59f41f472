/* Stand-in for a preference screen library, whose classes were renamed when the app was built: it hands on to Android's own PreferenceFragment. */
package com.github.a.a;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public abstract class a_2 extends PreferenceFragment {
    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
        return a(preferenceScreen, preference);
    }

    public boolean a(final PreferenceScreen preferenceScreen, final Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void a(final int preferencesResId) {
        addPreferencesFromResource(preferencesResId);
    }

    public Preference a(final CharSequence key) {
        return findPreference(key);
    }
}
