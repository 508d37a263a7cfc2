/*
 * Builds a POST request that fetches the SDK settings XML from the settings endpoint and parses
 * the reply into an SdkSettings that getResponse returns. The request body is empty. The server
 * address comes from the stored server config, with its path and query parameters replaced.
 * getResponse returns null until onResponse has parsed a reply.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.AppPreferences;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.Logger;

import org.apache.http.client.methods.HttpUriRequest;

public class SdkSettingsSecureMessage extends PostRequest implements Securable
{
  private SdkSettings mResponse;

  public SdkSettingsSecureMessage()
  {
    super(ChatApplication.getUserAgent());
  }

  public String getContentType()
  {
    return "text/xml";
  }

  public String getEnvelopKey()
  {
    return "settingsEndPoint";
  }

  public byte[] getPostData()
  {
    return new byte[0];
  }

  public SdkSettings getResponse()
  {
    return mResponse;
  }

  public ServerUrl getServerAddress()
  {
    AppPreferences.getInstance();
    ServerUrl serverUrl = AppPreferences.getServerConfig();
    serverUrl.setPath("DeviceServices/SettingsEndpoint.aspx");
    // Clearing first means only the four parameters added below are sent.
    serverUrl.clearQueryParams();
    serverUrl.addQueryParam("configtypeid", "21");
    serverUrl.addQueryParam("bundleid", "com.lanrilor.chat");
    serverUrl.addQueryParam("deviceType", "5");
    serverUrl.addQueryParam("uid", LanriLorDevice.getDeviceUid(ChatApplication.getAppContext()));
    return serverUrl;
  }

  public void onResponse(byte[] bytes)
  {
    Preconditions.requireNonNull(bytes);
    String text = new String(bytes);
    // A reply that contains this phrase is only logged, so mResponse keeps its earlier value, or
    // stays null if there was none.
    if (text.contains("unexpected error occurred")) {
      Logger.error("AdditionalSettingsMessage - An error occurred during the Additional Settings Retrieval.");
    } else {
      mResponse = SdkSettingsParser.parse(text);
    }
  }

  protected void setHttpParams(HttpUriRequest request)
  {
    super.setHttpParams(request);
    // A date at the very start of the epoch is older than any resource, so the server sends a full
    // body instead of a not-modified reply.
    request.addHeader("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");
  }
}
