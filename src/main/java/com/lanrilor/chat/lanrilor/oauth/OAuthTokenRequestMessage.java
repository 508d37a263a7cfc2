/*
 * Token request that uses a signature grant; the constructor attaches an HMAC-SHA1 header built
 * from the stored auth or session token, the app package name and the device UID.
 */
package com.lanrilor.chat.lanrilor.oauth;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HmacSha1Header;

public class OAuthTokenRequestMessage extends OAuthTokenMessage {

    public OAuthTokenRequestMessage() {
        super(ChatApplication.getUserAgent());
        mLogTag = "OAuth Request";
        String authToken = AppPreferences.getInstance().getAuthOrSessionToken();

        // When the stored token is null or empty, no signature header is assigned here.
        if (authToken != null &&
                authToken.length() > 0) {

            authToken = AppPreferences.getInstance().getAuthOrSessionToken();
            final String packageName = ChatApplication.getAppContext().getPackageName();
            final String deviceUid = LanriLorDevice.getDeviceUid(ChatApplication.getAppContext());
            mHMACHeader = new HmacSha1Header(authToken, packageName, deviceUid);
        }
    }

    @Override
    public byte[] getPostData() {
        return "grant_type=urn:ietf:params:oauth:grant-type:aw-auth-signature".getBytes();
    }
}
