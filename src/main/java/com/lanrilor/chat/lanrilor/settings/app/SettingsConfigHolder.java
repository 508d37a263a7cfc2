package com.lanrilor.chat.lanrilor.settings.app;

// Holds the lazily created SettingsConfig singleton.
final class SettingsConfigHolder
{
	static final SettingsConfig instance = new SettingsConfig();
}
