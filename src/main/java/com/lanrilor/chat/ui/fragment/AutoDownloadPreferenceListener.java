/*
 * Copies changes of the settings screen's auto-download preference into AppPreferences and accepts
 * every change, so the preference keeps the new value.
 */
package com.lanrilor.chat.ui.fragment;

import android.preference.Preference;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.R;

final class AutoDownloadPreferenceListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsFragment fragment;
	
	AutoDownloadPreferenceListener(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
		if (preference.getKey().equals(this.fragment.getString(R.string.prefs_key_auto_download))) {
			// newValue is cast to Boolean, so this key must belong to a boolean preference; any
			// other value type throws ClassCastException here.
			AppPreferences.getInstance().setAutomaticDownloadsOverTelecom((Boolean) newValue);
		}
		return true;
	}

}
