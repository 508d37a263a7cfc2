/*
 * String map that accepts only keys equal to a SettingKeys constant name, so parsed server
 * settings are narrowed to the three the app applies.
 */
package com.lanrilor.chat.lanrilor.settings.app;

import java.util.HashMap;

public class Settings extends HashMap<String, String>
{
	private static final long serialVersionUID = -3003987001098276331L;

	public enum SettingKeys
	{
		ChatServerUrl,
		MultiMediaMessage,
		MessageArchival
	}

	/**
	 * Stores the value only if the key is one of {@link SettingKeys}.
	 */
	@Override
	public String put(final String key, final String value) {
		SettingKeys requiredKey = null;

		try {
			// valueOf is case-sensitive, so "chatserverurl" is rejected; a null key throws
			// NullPointerException and is dropped the same way.
			requiredKey = SettingKeys.valueOf(key);
		} catch (IllegalArgumentException e) {
		} catch (NullPointerException e) {
		}

		// A rejected key returns null without storing, just as a new key does, so callers cannot
		// tell the two apart.
		return requiredKey != null ? super.put(key, value) : null;
	}
}
