/*
 * Obtains login credentials as a task. If an auth token is already stored, it only syncs secure
 * app info. Otherwise it tries secure-app registration, syncs, and, if registration did not report
 * success, falls back to a username and password session token request through
 * SessionTokenFetchTask. The boolean constructor can first clear both stored tokens. The
 * credentials constructor supplies values that only the fallback uses.
 */
package com.lanrilor.chat.lanrilor.sessiontoken;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.chat.lanrilor.AwTask.AwTaskType;

public class HmacTokenFetchTask implements AwTask
{
    private boolean invalidateCurrentToken;
    private String mUsername;
    private String mPassword;

    public HmacTokenFetchTask(final String username, final String password)
    {
        this.mUsername = username;
        this.mPassword = password;
    }

    public HmacTokenFetchTask(final boolean invalidateCurrentToken)
    {
        this.invalidateCurrentToken = invalidateCurrentToken;
    }

    @Override
    public boolean executeTask()
    {
    	AppPreferences prefs = AppPreferences.getInstance();
    	boolean result = false;

    	// Runs before the hasAuthToken check, so that check sees the emptied auth token.
    	if (invalidateCurrentToken) {
    		prefs.setAuthToken("");
    		prefs.setSessionToken("");
    	}
    	if (prefs.hasAuthToken()) {
    		result = true;
    		ChatApplication.syncSecureAppInfo();
    	} else {
    		try {
    			// Exceptions from registration and from the sync below are swallowed; a thrown
    			// registration leaves result false, which sends control to the credential
    			// fallback.
    			result = ChatApplication.registerSecureApp(invalidateCurrentToken);
    		} catch (Exception e) {}

    		try {
    			ChatApplication.syncSecureAppInfo();
    		} catch (Exception e) {}

    		// Fall back to authenticating with the given or stored credentials.
    		if (!result) {
    			// The boolean constructor leaves both credentials null, so in that case both come
    			// from stored preferences.
    			if (mUsername == null) {
    				mUsername = prefs.getUsername();
    			}

    			if (mPassword == null) {
    				mPassword = prefs.getPassword();
    			}

    			result = new SessionTokenFetchTask(mUsername, mPassword).executeTask();
    		}
    	}

        return result;        
    }

	@Override
    public String getMessage()
    {
		return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

	@Override
    public AwTaskType getType()
    {
    	return AwTaskType.HmacTokenFetchTask;
    }
}
