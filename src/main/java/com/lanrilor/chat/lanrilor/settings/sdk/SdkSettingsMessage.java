/*
 * Builds a GET request for the console's settings endpoint and turns a successful reply into
 * SdkSettings. getServerAddress sets the path and query on the configured server URL, and
 * setHttpParams adds a conditional header. onResponse parses the body. getResponse returns the
 * parsed map, or null before any reply, after a non-200 status, or when the body holds the error
 * phrase.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.GetRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * SdkSettingsMessage retrieves SDK settings from the console server.
 */
public class SdkSettingsMessage extends GetRequest {

    private SdkSettings mResponse;

    public SdkSettingsMessage() {
        super(ChatApplication.getUserAgent());
    }

    public SdkSettings getResponse() {
        return mResponse;
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl serverUrl = AppPreferences.getInstance().getServerConfig();
        // The path and query are set on the ServerUrl that getServerConfig returns, and the query
        // is cleared first so parameters from earlier calls are not kept.
        serverUrl.setPath("DeviceServices/SettingsEndpoint.aspx");
        serverUrl.clearQueryParams();
        // configtypeid 21 matches the "21" config type used in SdkSettingsSecureChannel.
        serverUrl.addQueryParam("configtypeid", String.valueOf(21));
        serverUrl.addQueryParam("bundleid", "com.lanrilor.chat");
        int deviceType = 5;
        serverUrl.addQueryParam("deviceType", String.valueOf(deviceType));
        serverUrl.addQueryParam("uid", LanriLorDevice.getDeviceUid(ChatApplication.getAppContext()));
        return serverUrl;
    }

    @Override
    public void onResponse(byte[] bytes) {
        com.lanrilor.core.Preconditions.requireNonNull(bytes);
        if (getResponseStatusCode() != 200) {
            Logger.error(String.format("AdditionalSettingsMessage HTTP Response Status Code: %s",
                    getResponseStatusCode()));
        } else {
            String response = new String(bytes);
            // A 200 reply whose body contains this phrase is still treated as a failure and leaves
            // mResponse null.
            if (response.contains("unexpected error occurred")) {
                Logger.error("AdditionalSettingsMessage - An error occurred during the SDK Settings Retrieval.");
            } else {
                Logger.info("AdditionalSettingsMessage - Response received successfully");
                Logger.verbose(String.format("AdditionalSettingsMessage - Response: %s", response));
                // parse returns a map rather than null even for null or malformed XML, so
                // mResponse is non-null after any 200 reply without the error phrase.
                mResponse = SdkSettingsParser.parse(response);
            }
        }
    }

    @Override
    protected void setHttpParams(HttpUriRequest request) {
        super.setHttpParams(request);
        // An If-Modified-Since date one second after the Unix epoch makes any resource changed
        // since then count as modified, which asks for the full body rather than 304 Not Modified.
        request.addHeader("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");
    }

}
