package com.lanrilor.chat.ui;

/**
 * Plain field holder with no logic; strings default to null and the flag to false.
 */
public class SettingsCache
{
    // Automatic Downloads
	public boolean isAutomaticDownloadsEnabled;
	
    // About Credentials
    public String fullname;
    public String username;

    // About Product
    public String appVersion;
    public String buildNumber;
    public String buildDate;
}
