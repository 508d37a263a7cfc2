/*
 * Produces the SecureChannelConfig used to send settings requests. When a channel URL is stored
 * and the saved previous server URL equals the current one ignoring case, the config is rebuilt
 * from saved preferences. Otherwise SecureChannelBootstrap sets up a new one against the server
 * base URL, and a ready result is saved back so the next call can take the reuse branch.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

import android.content.Context;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.securechannel.SecureChannelBootstrap;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.util.IdentityCertificate;

public class SdkSettingsSecureChannel {
    private SdkSettingsSecureChannel() {
    }

    /**
     * Synchronized on the class, so two callers cannot bootstrap and write the channel preferences
     * at the same time.
     */
    public static synchronized SecureChannelConfig build() {
        int port = AppPreferences.getInstance().getServerConfig().getPort();
        // Default ports are omitted: port 443 gives the base URL alone, while port 8443 gives the
        // base URL followed by ":8443".
        String urlString = AppPreferences.getInstance().getServerConfig().getBaseUrl() + (port == 80 || port == 443 ? "" : ":" + port);
        Context context = ChatApplication.getAppContext();
        SecureChannelConfig result;
        String channelUrl = AppPreferences.getSecureChannelUrl();
        // Reuse the stored channel only while the server URL is unchanged
        if (channelUrl != null && channelUrl.length() > 0 &&
                AppPreferences.getPrevServerUrl().equalsIgnoreCase(AppPreferences.getServerUrl())) {
            result = new SecureChannelConfig(
                    ChatApplication.getUserAgent(),
                    "com.lanrilor.chat",
                    LanriLorDevice.getDeviceUid(context),
                    "21",
                    channelUrl,
                    AppPreferences.getSecurityLevel(),
                    AppPreferences.getIdentityCertificate(),
                    AppPreferences.getServerCert());
        } else {
            result = SecureChannelBootstrap.configure(ChatApplication.getUserAgent(), "com.lanrilor.chat",
                    LanriLorDevice.getDeviceUid(context), urlString,
                    context.getAssets(), context);
            // Preferences are written only when result.isReady() is true. Otherwise the values stored
            // earlier are kept.
            if (result.isReady()) {
                // Saving the current server URL as the previous one is what lets the next build
                // take the reuse branch.
                AppPreferences.setPrevServerUrl(AppPreferences.getServerUrl());
                AppPreferences.setSecureChannelUrl(result.getChannelUrl());
                AppPreferences.setSecurityLevel(result.getSecurityLevel());
                AppPreferences.setIdentityCertificate((IdentityCertificate) result.getDeviceIdentity());
                AppPreferences.setServerCert(result.getServerCertPath());
                // Sets the same "21" config type that the reuse branch passes to the constructor.
                result.setConfigTypeId("21");
            }
        }
        return result;
    }
}
