/*
 * Token request that sends a refresh_token grant for the token given to the constructor.
 */
package com.lanrilor.chat.lanrilor.oauth;

import com.lanrilor.chat.ChatApplication;

public class OAuthTokenRefreshMessage extends OAuthTokenMessage {

    private String mRefreshToken;

    public OAuthTokenRefreshMessage(String refreshToken) {
        super(ChatApplication.getUserAgent());
        mLogTag = "OAuth Refresh";
        mRefreshToken = refreshToken;
    }

    @Override
    public byte[] getPostData() {
        // The refresh token is appended as it is, with no form encoding.
        return ("grant_type=refresh_token&refresh_token=" + mRefreshToken).getBytes();
    }
}
