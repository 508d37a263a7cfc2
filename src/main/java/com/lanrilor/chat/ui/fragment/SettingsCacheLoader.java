/*
 * Gathers the settings screen's values (username, auto-download flag, the user's display name,
 * version name and code, build date) into a new SettingsCache, then posts a SettingsViewUpdater to
 * the handler to show them.
 */
package com.lanrilor.chat.ui.fragment;

import android.os.Handler;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.ui.SettingsCache;

final class SettingsCacheLoader implements Runnable {
	private final Handler handler;
	final SettingsFragment fragment;
	
	public SettingsCacheLoader(final SettingsFragment fragment, final Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// SettingsViewUpdater reads sCache through the SettingsFragment class, so each run
		// replaces the cache for every fragment instance.
		fragment.sCache = new SettingsCache();
		fragment.sCache.username = AppPreferences.getInstance().getUsername();
		fragment.sCache.isAutomaticDownloadsEnabled = AppPreferences
				.getInstance().getAutomaticDownloadsOverTelecom();
		final Contact contact = Contact
				.querySelf(new String[] {
						"first_name",
						"last_name" });
		// The self query asks only for the name columns; with no self contact, fullname stays
		// unset.
		if (contact != null) {
			fragment.sCache.fullname = contact.getDisplayName();
		}
		// Any exception while reading package info, including a NullPointerException from a
		// detached fragment, falls back to version "1.0" and build "0".
		try {
			fragment.sCache.appVersion = this.fragment.getActivity()
					.getPackageManager()
					.getPackageInfo(this.fragment.getActivity().getPackageName(), 0).versionName;
			fragment.sCache.buildNumber = String.valueOf(this.fragment.getActivity()
					.getPackageManager()
					.getPackageInfo(this.fragment.getActivity().getPackageName(), 0).versionCode);
		} catch (Exception e) {
			fragment.sCache.appVersion = "1.0";
			fragment.sCache.buildNumber = "0";
		}
		fragment.sCache.buildDate = this.fragment.getBuildDate();
		this.handler.post(new SettingsViewUpdater(this));
	}
}
