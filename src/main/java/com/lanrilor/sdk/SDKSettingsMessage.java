/*
 * Sends a GET request for the settings XML of this device and app. The request carries an HMAC
 * header and is addressed by the device uid and the package name. A 200 response is merged into
 * the shared SDKConfiguration through initializeXmlConfig; other statuses are only logged.
 */
package com.lanrilor.sdk;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.GetRequest;
import com.lanrilor.net.HmacSha1Header;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Retrieves the Additional Settings that are available for this Application/User.
 */
public class SDKSettingsMessage extends GetRequest {

    /**
     * Placeholders are filled in order: device uid, then package name as bundleid; configtypeid
     * and deviceType are fixed.
     */
    private static final String ENDPOINT = "DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=21&bundleid=%s&deviceType=5";
    private ServerUrl mServerConn;
    private String mUid;
    private String mPackageId;

    private HmacSha1Header mHeader;

    public SDKSettingsMessage(Context ctx, String userAgent, ServerUrl conn, HmacSha1Header hmacSha1Header) {
        super(userAgent);
        mServerConn = conn;
        mUid = LanriLorDevice.getDeviceUid(ctx);
        mPackageId = ctx.getPackageName();
        mHeader = hmacSha1Header;
        // The header payload is computed from getPostData and getContentType while the object is
        // being constructed, so both must return values that do not depend on subclass fields.
        mHeader.setPayloadWithContentType(getPostData(), getContentType());
        setHMACHeader(mHeader);
    }

    @Override
    protected byte[] getPostData() {
        return new byte[0];
    }

    /**
     * Leaves the stored configuration untouched on any non-200 status; SDKSettingsFetchTask reads
     * the status code separately to decide success.
     */
    @Override
    public void onResponse(byte[] response) {
        Preconditions.requireNonNull(response);
        String settingsData = new String(response);

        if (getResponseStatusCode() != 200) {
            Logger.error(String.format("AdditionalSettingsMessage HTTP Response Status Code: %s", getResponseStatusCode()));

            if(getResponseStatusCode() == 500) {
                Logger.error("AdditionalSettingsMessage HTTP Response Status Code: 500. Device might not have the Lanrilor Agent enrolled to the same server.");
            }
        } else {

            // A 200 body containing this phrase is treated as an error page and is not parsed.
            if (settingsData.contains("unexpected error occurred")) {
                Logger.error("AdditionalSettingsMessage - An error occurred during the Additional Settings Retrieval.");
            } else {
                Logger.info("AdditionalSettingsMessage - Response received successfully");
                Logger.verbose(String.format("AdditionalSettingsMessage - Response length: %s", settingsData.length()));
                SDKConfiguration.initializeXmlConfig(settingsData);
            }
        }
    }

    @Override
    protected void setHttpParams(HttpUriRequest httpRequest) {
        super.setHttpParams(httpRequest);

        // An epoch date so the server never treats the settings as not modified
        httpRequest.addHeader("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");
    }

    @Override
    public ServerUrl getServerAddress() {
        // Sets the path on the ServerUrl passed in, so the caller's object is changed by each
        // call.
        String appendedAddress = String.format(ENDPOINT, mUid, mPackageId);

        mServerConn.setPath(appendedAddress);
        return mServerConn;
    }

    /**
     * All exceptions are logged and swallowed, so callers learn the outcome only from the response
     * status code.
     */
    @Override
    public void send() {
        try {
            super.send();
        } catch (MalformedURLException e) {
            Logger.error("Error retrieving Browser Settings - Malformed URL : ", e);
        } catch (Exception e) {
            Logger.error("Error retrieving Browser Settings : ", e);
        }
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }
}
