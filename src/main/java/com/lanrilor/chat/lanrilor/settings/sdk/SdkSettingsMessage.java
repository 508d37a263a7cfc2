package com.lanrilor.chat.lanrilor.settings.sdk;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.d;
import com.lanrilor.net.f;
import com.lanrilor.util.c;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * SdkSettingsMessage retrieves SDK settings from the console server.
 */
public class SdkSettingsMessage extends d {

    private SdkSettings mResponse;

    public SdkSettingsMessage() {
        super(ChatApplication.getUserAgent());
    }

    public SdkSettings getResponse() {
        return mResponse;
    }

    /**
     * configtypeid 21 and the bundle id must match the values SdkSettingsSecureChannel uses for
     * the same request.
     */
    @Override
    public f getServerAddress() {
        f serverUrl = AppPreferences.getInstance().getServerConfig();
        serverUrl.b("DeviceServices/SettingsEndpoint.aspx");
        serverUrl.c();
        serverUrl.a("configtypeid", String.valueOf(21));
        serverUrl.a("bundleid", "com.lanrilor.chat");
        int deviceType = 5;
        serverUrl.a("deviceType", String.valueOf(deviceType));
        serverUrl.a("uid", LanriLorDevice.a(ChatApplication.getAppContext()));
        return serverUrl;
    }

    @Override
    public void onResponse(byte[] bytes) {
        com.lanrilor.core.d.a(bytes);
        if (getResponseStatusCode() != 200) {
            c.e(String.format("AdditionalSettingsMessage HTTP Response Status Code: %s",
                    getResponseStatusCode()));
        } else {
            // Decodes with the platform default charset.
            String response = new String(bytes);
            // A 200 response whose body contains this text is still treated as a failure.
            if (response.contains("unexpected error occurred")) {
                c.e("AdditionalSettingsMessage - An error occurred during the SDK Settings Retrieval.");
            } else {
                c.c("AdditionalSettingsMessage - Response received successfully");
                c.d(String.format("AdditionalSettingsMessage - Response: %s", response));
                mResponse = SdkSettingsParser.parse(response);
            }
        }
    }

    @Override
    protected void setHttpParams(HttpUriRequest request) {
        super.setHttpParams(request);
        // A date one second after the epoch makes any stored copy count as modified. The server
        // then sends the full body rather than a 304 with none.
        request.addHeader("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");
    }

}
