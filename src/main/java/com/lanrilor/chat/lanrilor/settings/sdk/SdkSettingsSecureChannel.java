package com.lanrilor.chat.lanrilor.settings.sdk;

import android.content.Context;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.securechannel.h;
import com.lanrilor.net.securechannel.i;

public class SdkSettingsSecureChannel {
    private SdkSettingsSecureChannel() {
    }

    /**
     * Synchronized so concurrent callers do not both run full setup and interleave the preference
     * writes below.
     */
    public static synchronized h build() {
        String urlString = AppPreferences.getInstance().getServerConfig().d();
        Context context = ChatApplication.getAppContext();
        h result;
        String channelUrl = AppPreferences.getSecureChannelUrl();
        // Reuse the stored channel only while the server URL is unchanged
        if (channelUrl != null && channelUrl.length() > 0 &&
                AppPreferences.getPrevServerUrl().equalsIgnoreCase(AppPreferences.getServerUrl())) {
            result = new h(
                    ChatApplication.getUserAgent(),
                    "com.lanrilor.chat",
                    LanriLorDevice.a(context),
                    "21",
                    channelUrl,
                    AppPreferences.getSecurityLevel(),
                    AppPreferences.getIdentityCertificate(),
                    AppPreferences.getServerCert());
        } else {
            // Full setup runs from the current server URL whenever the stored channel URL is empty
            // or the server URL has changed.
            result = i.a(ChatApplication.getUserAgent(), "com.lanrilor.chat",
                    LanriLorDevice.a(context), urlString,
                    context.getAssets(), context);
            // Preferences are written only when result.a() is true. Otherwise the values stored
            // earlier are kept.
            if (result.a()) {
                // Saving the current server URL as the previous one lets the next call take the
                // reuse branch.
                AppPreferences.setPrevServerUrl(AppPreferences.getServerUrl());
                AppPreferences.setSecureChannelUrl(result.f());
                AppPreferences.setSecurityLevel(result.g());
                AppPreferences.setIdentityCertificate(result.h());
                AppPreferences.setServerCert(result.i());
                // "21" matches the configtypeid sent by SdkSettingsMessage.
                result.c("21");
            }
        }
        return result;
    }
}
