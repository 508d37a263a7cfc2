/*
 * Produces the secure channel configuration for settings requests. When no channel URL is stored,
 * or the server URL changed since the last setup, it bootstraps a new channel against the server.
 * If that succeeds, it saves the channel URL, security level, identity certificate and server
 * certificate path. Otherwise it rebuilds the config from those saved values without contacting
 * the server.
 */
package com.lanrilor.chat.lanrilor.settings.app;

import android.content.Context;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.securechannel.SecureChannelBootstrap;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.util.IdentityCertificate;

public class SettingsSecureChannel {
	
	private SettingsSecureChannel() {
	}

	public static SecureChannelConfig build() {
		SecureChannelConfig config;
		String secureChannelUrl = null;
		boolean hasExplicitPort;
		String url;

		AppPreferences prefs = AppPreferences.getInstance();
		int port = prefs.getServerConfig().getPort();
		// Ports 80 and 443 are left out of the URL, so port 443 gives the bare base URL while 8443
		// gives the base URL plus ":8443".
		hasExplicitPort = (port == 80 || port == 443 );
		url = prefs.getServerConfig().getBaseUrl() + (hasExplicitPort ? "" : ":" + port);

		Context appContext = ChatApplication.getAppContext();
		secureChannelUrl = prefs.getSecureChannelUrl();

		// A new channel is set up when none is stored or the server has changed.
		if (secureChannelUrl == null || secureChannelUrl.length() <= 0 || !AppPreferences.getPrevServerUrl().equalsIgnoreCase(AppPreferences.getServerUrl()))
		{
		    // If the bootstrap is not ready, nothing is saved, so the next call bootstraps again.
		    config = SecureChannelBootstrap.configure(ChatApplication.getUserAgent(), "com.lanrilor.chat",
            							LanriLorDevice.getDeviceUid(appContext), url, appContext.getAssets(), appContext);

		    if (config.isReady())
		    {
		        // Saving the current server URL with the channel data lets a later call with the
		        // same server take the reuse branch.
		        AppPreferences.setPrevServerUrl(AppPreferences.getServerUrl());
		        AppPreferences.setSecureChannelUrl(config.getChannelUrl());
		        AppPreferences.setSecurityLevel(config.getSecurityLevel());
		        AppPreferences.setIdentityCertificate((IdentityCertificate) config.getDeviceIdentity());
		        AppPreferences.setServerCert(config.getServerCertPath());
		        // The reuse branch passes the same config type through its constructor, so both
		        // branches carry it.
		        config.setConfigTypeId("25");
		    }
		}
		else
		{
		    config = new SecureChannelConfig(ChatApplication.getUserAgent(), "com.lanrilor.chat", LanriLorDevice.getDeviceUid(appContext),
		            "25", secureChannelUrl, AppPreferences.getSecurityLevel(), AppPreferences.getIdentityCertificate(), 
		            AppPreferences.getServerCert());
		}
		// A failed bootstrap is returned as is, so callers must check isReady() before sending.
		return config;
	}
}
