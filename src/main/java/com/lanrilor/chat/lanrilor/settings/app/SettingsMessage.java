/*
 * GET form of the settings request. It queries the settings endpoint with config type, bundle id,
 * device type and device uid parameters. On a 200 reply it parses the XML body into mResponse
 * through SettingsParser. Any other status is logged and leaves mResponse null.
 */
package com.lanrilor.chat.lanrilor.settings.app;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.GetRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;

public class SettingsMessage extends GetRequest
{
	private final String mLogTag = "SettingsMessage";
	public Settings mResponse;

	public SettingsMessage()
	{
		super(ChatApplication.getUserAgent());
	}

	@Override
	public ServerUrl getServerAddress()
	{
		AppPreferences prefs = AppPreferences.getInstance();
		ServerUrl server = prefs.getServerConfig();

		server.setPath("/DeviceServices/SettingsEndpoint.aspx");
		// Clearing first means only the four parameters below are sent, whatever the server config
		// already carried.
		server.clearQueryParams();
		server.addQueryParam("configtypeid", "25");
		server.addQueryParam("bundleid", "com.lanrilor.chat");
		server.addQueryParam("deviceType", "5");
		server.addQueryParam("uid", LanriLorDevice.getDeviceUid(ChatApplication.getAppContext()));

		return server;
	}

	@Override
	public void onResponse(byte[] response)
	{
		Preconditions.requireNonNull(response);

		if (getResponseStatusCode() != 200)
		{
			Logger.e(String.format("SettingsMessage HTTP Response Status Code: %s", getResponseStatusCode()));
		} else
		{
			String strResponse = new String(response);
			Logger.d(strResponse);
			// parse returns a Settings object even when the XML fails to parse, so mResponse is
			// set here rather than left null.
			this.mResponse = SettingsParser.parse(strResponse);
		}
	}
}
