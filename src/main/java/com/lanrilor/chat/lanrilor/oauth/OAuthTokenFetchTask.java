/*
 * Login step that makes sure a current token is stored. When the stored expiry has passed or
 * invalidation was asked for, it uses a refresh grant if a refresh token and authorization URL are
 * stored, and a full signed request otherwise. A failed refresh falls back to a full request, and
 * a 403 on a full request fetches a new HMAC token and tries once more. A valid token with a
 * non-empty authorization URL is saved along with an expiry at half its lifetime.
 */
package com.lanrilor.chat.lanrilor.oauth;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.chat.lanrilor.sessiontoken.HmacTokenFetchTask;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

public class OAuthTokenFetchTask implements AwTask {
    /**
     * When true, the task requests a token even before the stored expiry, and always uses a full
     * request instead of a refresh.
     */
    boolean invalidateToken = false;

    public OAuthTokenFetchTask() {
    }

    public OAuthTokenFetchTask(boolean invalidateToken) {
        this.invalidateToken = invalidateToken;
    }

    @Override
    public boolean executeTask() {
        if (AppPreferences.getInstance().getOauthTokenExpiration() < System.currentTimeMillis() || invalidateToken) {
            String refreshToken = AppPreferences.getOauthRefreshToken();
            String authUrl = AppPreferences.getOauthServerUrl();
            AccessToken token = null;

            // Runs at most twice: a failed refresh clears refreshToken so the next pass is a full
            // request, and a failed full request breaks out of the loop.
            while (token == null) {
                OAuthTokenMessage tokenMessage = null;
                boolean isRequest = (refreshToken.length() <= 0 || authUrl.length() <= 0 || invalidateToken);

                if (isRequest) {
                    tokenMessage = new OAuthTokenRequestMessage();
                } else {
                    tokenMessage = new OAuthTokenRefreshMessage(refreshToken);
                }

                try {
                    tokenMessage.send();
                } catch (MalformedURLException e) {
                    // A malformed URL is only printed and not rethrown, so the loop goes on to
                    // check the message's token.
                    e.printStackTrace();
                }

                // On success the request is rebuilt so that its constructor reads the stored auth
                // token again for the signature header.
                if (isRequest && tokenMessage.getResponseStatusCode() == 403) {
                    boolean tokenFetchSuccess = new HmacTokenFetchTask(true).executeTask();
                    if (tokenFetchSuccess) {
                        try {
                            tokenMessage = new OAuthTokenRequestMessage();
                            tokenMessage.send();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        Logger.logInfo("New HMAC fetched");
                    } else {
                        Logger.logInfo("Unable to fetch New Hmac");
                    }
                }
                // authUrl is taken from the latest response, so it is empty when that response has
                // no Authorization-Url header, and the check below then fails.
                authUrl = tokenMessage.getAuthorizationUrl();
                token = tokenMessage.mToken;
                if (token == null) {
                    if (tokenMessage instanceof OAuthTokenRefreshMessage) {
                        // refresh failed, retry with a full token request
                        refreshToken = "";
                    } else {
                        break;
                    }
                }
            }

            if (token != null && token.isValid() && authUrl.length() > 0) {
                // the token is renewed after half of its lifetime
                long tenPercentTime = (Long.parseLong(token.expires_in) / 2) * 1000;
                AppPreferences.setOauthTokenExpiration(System.currentTimeMillis() + tenPercentTime);
                AppPreferences.setOauthToken("Bearer " + token.access_token);
                AppPreferences.setOauthRefreshToken(token.refresh_token);
                AppPreferences.setOauthServerUrl(authUrl);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getMessage() {
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTaskType getType() {
        return AwTaskType.OAuthTokenFetchTask;
    }
}
