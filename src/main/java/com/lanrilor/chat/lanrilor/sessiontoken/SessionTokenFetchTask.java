/*
 * Requests a session token with a username and password. It sends a SessionTokenMessage, and when
 * the reply carries an HMAC key it saves the key, the user id and the credentials to preferences
 * and returns true. A missing reply, a null key or any thrown exception is logged, empties the
 * stored session token and returns false.
 */
package com.lanrilor.chat.lanrilor.sessiontoken;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.chat.lanrilor.AwTask.AwTaskType;
import com.lanrilor.util.Logger;

public class SessionTokenFetchTask implements AwTask {
	private String mUsername;
	private String mPassword;

	public SessionTokenFetchTask(final String username, final String password) {
		mUsername = username;
		mPassword = password;
	}

	@Override
	public boolean executeTask() {
		AppPreferences prefs = AppPreferences.getInstance();
		boolean result = false;

		try {
			SessionTokenMessage authenticationRequest = new SessionTokenMessage(mUsername, mPassword);
			authenticationRequest.send();

			// mAuthResponse stays null when onResponse saw a non-200 status or could not parse the
			// body, so both cases end up in the catch below.
			if (authenticationRequest.mAuthResponse == null) {
			    throw new Exception("Authentication Response could not be obtained.");
			}
            SessionTokenResponse tokenResponse = authenticationRequest.mAuthResponse;
            // Credentials are saved only after the server returned a key, so stored credentials
            // are ones that produced a token.
            if (tokenResponse.AWHMACKey != null) {
                prefs.setSessionToken(tokenResponse.AWHMACKey);
                prefs.setMdmUserId(tokenResponse.UserId);
                prefs.setUsername(mUsername);
                prefs.setPassword(mPassword);
            } else {
                throw new Exception(String.format("Session token request failed : %s", tokenResponse));
            }
			result = true;
		}
        catch (Exception e)
        {
            Logger.e("Failure in fetching the session token." + e.getMessage(), e);
            prefs.setSessionToken("");
        }

		return result;
	}

	@Override
	public String getMessage() {
		return ChatApplication.getAppContext().getString(R.string.login_please_wait);
	}

	@Override
	public AwTaskType getType() {
		return AwTaskType.SessionTokenFetchTask;
	}

}
