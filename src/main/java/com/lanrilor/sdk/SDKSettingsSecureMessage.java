/*
 * Requests the full settings XML over a secure channel with an empty POST body. It records whether
 * a usable body arrived in mSuccess, which SDKSettingsFetchTask reads through hasSucceeded. A
 * usable body is merged into the shared SDKConfiguration through initializeXmlConfig.
 */
package com.lanrilor.sdk;

import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.core.Preconditions;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

/**
 * Request message for fetching all LanriLor SDK settings over a secure channel.
 * <p>
 * The message returns the entire set of settings the application in all the groups.
 */

public class SDKSettingsSecureMessage extends PostRequest implements Securable {

    /**
     * Placeholders are filled with the secure channel config's uid and then its bundle id.
     */
    private static final String ENDPOINT = "DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=21&bundleid=%s&deviceType=5";
    private ServerUrl mServerConn;
    /**
     * Stays false if send fails before onResponse runs, for example when send swallows an
     * exception.
     */
    private boolean mSuccess = false;
    private String mUid;
    private String mPackageId;

    public SDKSettingsSecureMessage(SecureChannelConfig mscConfig, ServerUrl conn) {
        // The superclass gets the secure channel config's server URL, while getServerAddress
        // builds its address from the separately passed conn.
        super(mscConfig.getServerUrl());
        mUid = mscConfig.getUid();
        mPackageId = mscConfig.getBundleId();
        mServerConn = conn;
    }

    @Override
    public byte[] getPostData() {
        return new byte[0];
    }

    public boolean hasSucceeded() {
        return mSuccess;
    }

    @Override
    public void onResponse(byte[] response) {
        Preconditions.requireNonNull(response);
        String settingsData = new String(response);

        // A body that is empty or only whitespace counts as failure.
        if ("".equalsIgnoreCase(settingsData.trim())) {
            Logger.error("AdditionalSettingsSecureMessage - Empty response from server.");
            mSuccess = false;
        } else {

            if (settingsData.contains("unexpected error occurred")) {
                Logger.error("AdditionalSettingsSecureMessage - An error occurred during the Settings Retrieval.");
                mSuccess = false;
            } else {

                // Success is set before parsing, and parse errors are only logged inside
                // SDKProfileParser, so malformed XML still reports success.
                mSuccess = true;
                Logger.info("AdditionalSettingsSecureMessage - Response received successfully");
                Logger.verbose(String.format("AdditionalSettingsSecureMessage - Response length: %s", settingsData.length()));
                SDKConfiguration.initializeXmlConfig(settingsData);
            }
        }
    }

    @Override
    public ServerUrl getServerAddress() {
        String appendedAddress = String.format(ENDPOINT, mUid, mPackageId);

        // Sets the path on the shared conn object passed to the constructor.
        mServerConn.setPath(appendedAddress);
        return mServerConn;
    }

    /**
     * Exceptions are logged and swallowed, so callers rely on hasSucceeded, which stays false in
     * that case.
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

    @Override
    public String getEnvelopKey() {
        return "settingsEndPoint";
    }
}
