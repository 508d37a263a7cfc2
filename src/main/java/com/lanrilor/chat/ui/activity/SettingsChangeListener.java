/*
 * Stores the new state of the automatic-downloads-over-telecom checkbox in AppPreferences;
 * returning true lets the preference keep the change.
 */
package com.lanrilor.chat.ui.activity;

import android.preference.Preference;

import com.lanrilor.chat.AppPreferences;

final class SettingsChangeListener implements Preference.OnPreferenceChangeListener
{
	
	final SettingsActivity settingsActivity;
	
	SettingsChangeListener(final SettingsActivity settingsActivity)
	{	
		this.settingsActivity = settingsActivity;
	}
	

	@Override
	public final boolean onPreferenceChange(Preference preference, Object value)
	{
		// CheckBoxPreference passes its new state as a Boolean, which is unboxed here.
		boolean isAutoDownloadEnabled= (Boolean) value;			
    	AppPreferences.getInstance().setAutomaticDownloadsOverTelecom(isAutoDownloadEnabled);	
    	
    	return true;
	}

}
