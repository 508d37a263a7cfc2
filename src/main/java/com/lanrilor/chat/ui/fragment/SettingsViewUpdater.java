/*
 * Shows the values that SettingsCacheLoader gathered in the static SettingsFragment.sCache on the
 * settings screen, but only while the fragment is still attached.
 */
package com.lanrilor.chat.ui.fragment;

final class SettingsViewUpdater implements Runnable {
	
	final SettingsCacheLoader task;
	
	SettingsViewUpdater(final SettingsCacheLoader task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (task.fragment.isAdded()) {
			
			// Each view and preference is checked for null separately, so a missing one is skipped
			// while the rest are still filled.
			if (task.fragment.mUserName != null)
				
				task.fragment.mUserName.setText(
						SettingsFragment.sCache.username);
			
			if (task.fragment.mFirstLastName != null)
				
				task.fragment.mFirstLastName.setText(
						SettingsFragment.sCache.fullname);
			
			if (task.fragment.prefVersion != null)
				
				task.fragment.prefVersion
						.setSummary(SettingsFragment.sCache.appVersion);
			
			if (task.fragment.prefBuildDate != null)
				
				task.fragment.prefBuildDate
						.setSummary(SettingsFragment.sCache.buildDate);
			
			if (task.fragment.prefBuildNumber != null)
				
				task.fragment.prefBuildNumber
						.setSummary(SettingsFragment.sCache.buildNumber);
		}
	}
	
}
