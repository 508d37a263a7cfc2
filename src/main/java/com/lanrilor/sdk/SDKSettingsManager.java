package com.lanrilor.sdk;

import android.content.Context;

import com.lanrilor.net.HmacSha1Header;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.util.Logger;

import java.util.concurrent.Future;

/**
 * Class to perform LanriLor SDK settings update/fetch, directly or over a Secure Channel.
 * <p>
 * <strong> Notes: </strong>
 * <ul>
 * <li>Use the {@link com.lanrilor.sdk.SDKSettingsManager#updateSDKSettings(android.content.Context, String, com.lanrilor.net.ServerUrl, com.lanrilor.net.HmacSha1Header)} API to get the latest set of LanriLor SDK settings</li>
 * <li>Caution: Settings received from the server overwrite the existing settings with the same keys.</li>
 * </ul>
 * </p>
 */
public class SDKSettingsManager implements ISDKConfigurationUpdateHandler {


    /**
     * Making default constructor private to prevent instance creation outside this class
     */
    private SDKSettingsManager() {
    }

    /**
     * Call to update the SDK settings for this application (packageid) and device.
     * This api will assign the default callback for communicating back the result
     *
     * @param context        Application context
     * @param userAgent      User agent for this request
     * @param serverUrl      ServerConn containing the server address.
     * @param hmacSha1Header HMAC header data.
     * @return Background task's future
     */
    public static Future updateSDKSettings(Context context, String userAgent, ServerUrl serverUrl, HmacSha1Header hmacSha1Header) {
        // Uses a fresh SDKSettingsManager as the callback, which only logs the result.
        return updateSDKSettings(context, userAgent,
                serverUrl,
                new SDKSettingsManager(),
                hmacSha1Header);
    }

    /**
     * Call to update the SDK settings for this application (packageid) and device.
     *
     * @param context        Application context
     * @param userAgent      User agent for this request.
     * @param serverUrl      ServerConn containing the server address.
     * @param callback       Callback for passing on the result
     * @param hmacSha1Header HMAC header data.
     * @return Background task's future
     */
    public static Future updateSDKSettings(Context context, String userAgent,
                                           ServerUrl serverUrl, ISDKConfigurationUpdateHandler callback,
                                           HmacSha1Header hmacSha1Header) {
        // Runs the plain request on a background task. The boolean result reaches the callback,
        // and the settings themselves end up in SDKConfiguration.getInstance().
        SDKSettingsFetchTask fetchSDKSettings = new SDKSettingsFetchTask(context, userAgent,
                serverUrl, callback, hmacSha1Header);
        return fetchSDKSettings.execute();
    }


    /**
     * Call to update the SDK settings for this application (packageid) and device,
     * using secure channel.
     * This api will assign the default callback for communicating back the result.
     *
     * @param secureChannelConfig Secure channel config object used for sending secure channel message
     * @param serverUrl           ServerConn containing the server address.
     * @return Background task's future
     */
    public static Future updateSDKSettingsSecureChannel(SecureChannelConfig secureChannelConfig, ServerUrl serverUrl) {
        // Uses a fresh SDKSettingsManager as the callback, which only logs the result.
        return updateSDKSettingsSecureChannel(secureChannelConfig,
                serverUrl,
                new SDKSettingsManager());
    }

    /**
     * Call to fetch the SDK settings for this application (packageid) and device,
     * using secure channel.
     *
     * @param secureChannelConfig Secure channel config object used for sending secure channel message
     * @param serverUrl           ServerConn containing the server address.
     * @param callback            Callback for passing on the result.
     * @return Background task's future
     */
    public static Future updateSDKSettingsSecureChannel(SecureChannelConfig secureChannelConfig,
                                                        ServerUrl serverUrl, ISDKConfigurationUpdateHandler callback) {
        // Secure-channel variant. It fails at once without a request if the config is not ready.
        SDKSettingsFetchTask fetchSDKSettings = new SDKSettingsFetchTask(secureChannelConfig, serverUrl, callback);
        return fetchSDKSettings.execute();
    }

    @Override
    public void handleSDKSettingsUpdated(boolean success) {
        // Failures are also logged here, only at debug level.
        Logger.debug("The SDK settings were updated successfully - " + success);
    }

    /**
     * No progress UI for the default callback.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }

}
