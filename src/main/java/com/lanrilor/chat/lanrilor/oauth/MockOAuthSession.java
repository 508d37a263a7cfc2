/*
 * HTTP client that gets a token through a password grant and keeps it fresh in the background.
 * start posts the credentials, stores the bearer token, the refresh token and any
 * Authorization-Url header in preferences, sets mExpiresIn to half the lifetime, and starts the
 * timer thread. That thread runs ExpirationRefresher, which calls refreshOAuthToken and updates
 * mExpiresIn. Both grants share getOAuthToken, which posts whatever body is currently in mBody.
 */
package com.lanrilor.chat.lanrilor.oauth;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.net.endpoint.ChatHttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;

public class MockOAuthSession extends ChatHttpClient {
    /**
     * Both runnables hold this session; mExpiresIn must be set before the timer thread starts,
     * because the starter reads it once to schedule the first refresh.
     */
    private Runnable mStartExpirationTimer = new ExpirationTimerStarter(this);
    Runnable mAccessTokenExpiredNotifier = new ExpirationRefresher(this);
    long mExpiresIn;

    public MockOAuthSession() {
        mHeaders = new HeaderGroup();
    }

    private String getOAuthToken() {
        // Port 3000 is appended to the configured chat server host. Each call sets these headers
        // in mHeaders, replacing any earlier values.
        mUrl = SettingsConfig.getInstance().getChatServerHost() + ":" + 3000;
        mUrlPath = "/access_tokens";
        mHeaders.updateHeader(new BasicHeader("Host", "chat-server.example"));
        mHeaders.updateHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));

        return sendPost();
    }

    private String getOAuthToken(final String username, final String password) {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("grant_type", "password"));
        postData.add(new BasicNameValuePair("username", username));
        postData.add(new BasicNameValuePair("password", password));
        // The form is encoded as UTF-8 into mBody, which the shared post sends, so mBody has to be
        // set before getOAuthToken is called.
        mBody = URLEncodedUtils.format(postData, "UTF-8").getBytes();
        return getOAuthToken();
    }

    /**
     * Public so the refresher can reuse this session; it returns the raw response text for the
     * caller to parse.
     */
    public String refreshOAuthToken(final String refreshToken) {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("grant_type", "refresh_token"));
        postData.add(new BasicNameValuePair("refresh_token", refreshToken));
        mBody = URLEncodedUtils.format(postData, "UTF-8").getBytes();
        return getOAuthToken();
    }

    public boolean start() {
        final String username = AppPreferences.getInstance().getUsername();
        final String tokenResponseMessage = getOAuthToken(username, "dummypasscode");
        final Gson converter = new Gson();
        AccessToken token = converter.fromJson(tokenResponseMessage, AccessToken.class);

        // Requires access_token and expires_in but not refresh_token, so a null refresh token can
        // be stored.
        if (token != null && token.access_token != null && token.expires_in != null) {
            // Only the first Authorization-Url header is saved; if there is none, the earlier
            // server URL stays in preferences.
            for (Header header : mResponseHeaders) {
                if (header.getName().equals("Authorization-Url")) {
                    final String hostUrl = header.getValue();
                    AppPreferences.setOauthServerUrl(hostUrl);
                    break;
                }
            }

            AppPreferences.setOauthToken("Bearer " + token.access_token);
            AppPreferences.setOauthRefreshToken(token.refresh_token);
            mExpiresIn = Long.parseLong(token.expires_in) / 2 * 1000; // convert to milliseconds
            new Thread(mStartExpirationTimer, "Expiration Timer Start Thread").start();
            return true;
        }
        return false;
    }
}
