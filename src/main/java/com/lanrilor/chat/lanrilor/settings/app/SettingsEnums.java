/*
 * Multimedia restriction levels; SettingsConfig uses their ordinals (0, 1, 2) as the stored
 * integer form.
 */
package com.lanrilor.chat.lanrilor.settings.app;

public class SettingsEnums
{
	public enum MultimediaEnum
	{
		Disabled, WifiOnly, Enabled
	}
}
