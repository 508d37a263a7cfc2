/*
 * Persists chat settings from the server and reads them back with defaults, through
 * PreferenceStore's setPref and getPref. applySetting writes the chat server URL, also split into
 * host and port, then the multimedia restriction, then the archival flag. With nothing stored, the
 * getters return an empty host or URL, port 443, Enabled for multimedia and false for archival.
 * The shared instance is held by SettingsConfigHolder.
 */
package com.lanrilor.chat.lanrilor.settings.app;

import com.lanrilor.chat.PreferenceStore;
import com.lanrilor.chat.lanrilor.settings.app.Settings.SettingKeys;
import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums.MultimediaEnum;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class SettingsConfig extends PreferenceStore
{
    private static final String CHAT_HOST = "chatHost";
    private static final String CHAT_PORT = "chatPort";

	SettingsConfig()
	{
	}

	public static SettingsConfig getInstance()
	{
		return SettingsConfigHolder.instance;
	}

    private void setArchivalSetting(final Settings settings)
    {
        String key = SettingKeys.MessageArchival.name();
        // parseBoolean gives false for a missing or non-"true" value, so a reply without this key
        // still overwrites the stored flag with false.
        boolean archivalValue = Boolean.parseBoolean(settings.get(key));
        setPref(key, archivalValue);
    }

    private void setChatServerUrl(final Settings settings) {
		String key = SettingKeys.ChatServerUrl.name();
		String chatServer = settings.get(key);
		Logger.i("Chat Server URL: " + chatServer);
		// An absent URL leaves the stored host, port and URL unchanged.
		if (chatServer != null)
		{
			try {
				String chatServerSpec = chatServer;
				// A value without a scheme gets https prepended so java.net.URL can parse it and
				// give back the host and port.
				if (!chatServerSpec.contains("://")) {
					chatServerSpec = "https://" + chatServerSpec;
				}
				URL chatServerUrl = new URL(chatServerSpec);
				setPref(CHAT_HOST, chatServerUrl.getHost());
				// With no explicit port getPort() is -1, so the scheme default is stored: 443 for
				// https, 80 for an http URL.
				setPref(CHAT_PORT, chatServerUrl.getPort() != -1 ? chatServerUrl.getPort() : chatServerUrl.getDefaultPort());
				// new URL throws before any write, so a MalformedURLException leaves all three
				// preferences as they were.
				setPref(key, chatServer);
			} catch (MalformedURLException e) {
                e.printStackTrace();
            }
		}
	}

	private void setMultimediaRestrictions(final Settings settings)
	{
		String multimediaRestriction = SettingKeys.MultiMediaMessage.name();
		if (settings.get(multimediaRestriction) == null) {
			return;
		}
		// Integer.valueOf throws NumberFormatException on a non-numeric value, and nothing here
		// catches it, so applySetting would stop before the archival step.
		int multimediaSetting = Integer.valueOf(settings.get(multimediaRestriction));
		 setPref(multimediaRestriction, multimediaSetting);
	}

	public void applySetting(final Settings settings)
	{
		setChatServerUrl(settings);
	    setMultimediaRestrictions(settings);
	    setArchivalSetting(settings);
	}

	public boolean getArchivalSetting()
    {
        String key = SettingKeys.MessageArchival.name();
        return getPref(key, false);
    }

    public ServerUrl getChatServerConnection() {
	    String host = getChatServerHost();
	    int port = getChatServerPort();
		ServerUrl serverUrl = new ServerUrl();
		// The connection is always https and refuses untrusted certificates, whatever scheme the
		// stored ChatServerUrl had.
		serverUrl.setAllowUntrusted(false);
		serverUrl.setHost(host);
		serverUrl.setPort(port);
		serverUrl.setScheme("https");

		return serverUrl;
	}

	public String getChatServerHost()
    {
        // Surrounding whitespace is trimmed; an unset host yields an empty string.
        return getPref(CHAT_HOST, "").trim();
    }
	
	public int getChatServerPort()
    {
        return getPref(CHAT_PORT, 443);
    }

	public String getChatServerUrl()
    {
        return getPref(SettingKeys.ChatServerUrl.name(), "");
    }

	public int getMultimediaRestriction()
	{
		// With nothing stored, the default is Enabled.ordinal(), which is 2 given the declaration
		// order Disabled, WifiOnly, Enabled.
		return getPref(SettingKeys.MultiMediaMessage.name(), MultimediaEnum.Enabled.ordinal());
	}
}
