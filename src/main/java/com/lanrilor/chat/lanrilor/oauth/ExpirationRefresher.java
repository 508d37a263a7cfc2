/*
 * Repeating job that refreshes the token using the stored refresh token, saves the new tokens, and
 * schedules itself again after the session's interval.
 */
package com.lanrilor.chat.lanrilor.oauth;

import android.os.Handler;

import com.lanrilor.chat.AppPreferences;
import com.google.gson.Gson;

final class ExpirationRefresher implements Runnable {
    final MockOAuthSession session;

    ExpirationRefresher(MockOAuthSession mockOAuthSession) {
        session = mockOAuthSession;
    }

    @Override
    public final void run() {
        final String refreshToken = AppPreferences.getInstance().getOauthRefreshToken();
        final String refreshTokenResponse = session.refreshOAuthToken(refreshToken);
        final Gson converter = new Gson();
        AccessToken accessToken = converter.fromJson(refreshTokenResponse, AccessToken.class);

        if (accessToken != null && accessToken.access_token != null && accessToken.expires_in != null) {
            AppPreferences.setOauthToken("Bearer " + accessToken.access_token);
            AppPreferences.setOauthRefreshToken(accessToken.refresh_token);
            // Integer division gives half the lifetime in milliseconds; for example, "3600"
            // becomes 3600 / 2 * 1000 = 1,800,000 ms.
            session.mExpiresIn = Long.parseLong(accessToken.expires_in) / 2 * 1000; // convert to milliseconds
        }
        // It reschedules even when the refresh fails, reusing the previous interval; new Handler()
        // binds to the current thread's Looper, which is the timer thread prepared by
        // ExpirationTimerStarter.
        new Handler().postDelayed(this, session.mExpiresIn);
    }
}
