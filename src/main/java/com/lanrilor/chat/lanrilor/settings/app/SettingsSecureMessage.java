/*
 * Settings request sent through the secure channel. SecuredRequest receives this message as a
 * Securable, with "settingsEndPoint" as the envelope key, an empty text/xml body and an endpoint
 * URL carrying the query parameters. onResponse discards empty replies and replies containing the
 * server's error text. Otherwise it parses the XML into mResponse, which SettingsFetchTask reads
 * after send().
 */
package com.lanrilor.chat.lanrilor.settings.app;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.Logger;

public class SettingsSecureMessage extends PostRequest implements Securable
{
	private final String mLogTag = "SettingsSecureMessage";
	public Settings mResponse;

	public SettingsSecureMessage()
	{
		super(ChatApplication.getUserAgent());
	}

	@Override
	public String getContentType()
	{
		return "text/xml";
	}

	@Override
	public String getEnvelopKey()
	{
		return "settingsEndPoint";
	}

	@Override
	public byte[] getPostData()
	{
		// The request parameters are sent in the URL query, so the body is empty.
		return "".getBytes();

	}

	@Override
	public ServerUrl getServerAddress()
	{
		AppPreferences prefs = AppPreferences.getInstance();
		ServerUrl server = prefs.getServerConfig();

		server.setPath("/DeviceServices/SettingsEndpoint.aspx");
		// Clearing first means only the four parameters below are sent, whatever the stored server
		// config already held.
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

		String settings = new String(response);
		Logger.i("Settings: " + settings);
		// trim makes a whitespace-only body count as empty; in both rejected cases mResponse stays
		// null.
		if (settings.trim().equals(""))
		{
			Logger.e("SettingsSecureMessage: Empty response from server.");
		} else if (settings.contains("unexpected error occurred")) {
			Logger.e("SettingsSecureMessage: An error occurred during the Chat Settings Retrieval.");
		} else {
			Logger.i("SettingsSecureMessage: Response received successfully");
			Logger.d(String.format("SettingsSecureMessage: Response: '%s'", settings));
			// The raw bytes are decoded again with the default charset, giving the same text as
			// settings.
			this.mResponse = SettingsParser.parse(new String(response));
		}
	}
}
