/*
 * POSTs a JSON authentication request to the authentication endpoint and keeps the parsed reply in
 * mAuthResponse. The overrides supply the URL, method, content type, Accept header and body.
 * onResponse parses a 200 reply with Gson into SessionTokenResponse. Any other status, or a body
 * that fails to parse, leaves mAuthResponse null, which SessionTokenFetchTask treats as failure.
 */
package com.lanrilor.chat.lanrilor.sessiontoken;

import android.content.Context;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SessionTokenMessage extends PostRequest {
	private static final String mLogTag = "SessionTokenMessage";
    private static final String APP_PATH = "/deviceservices/AuthenticationEndpoint.aws";
    private String mResponse;
    private AppPreferences mSettings = AppPreferences.getInstance();
	/**
	 * Public result read by SessionTokenFetchTask right after send(); null until a 200 reply is
	 * parsed.
	 */
	public SessionTokenResponse mAuthResponse = null;

	private String mUsername;
	private String mPassword;

	public SessionTokenMessage(final String username, final String password) {
	    super(ChatApplication.getUserAgent());
		mUsername = username;
		mPassword = password;
	}

	/**
	 * Builds the body from the constructor credentials plus device and package identifiers, all
	 * read at call time; the package name fills both BundleId and AuthenticationGroup.
	 */
	private String createAuthenticationRequestBody() {
		Context appContext = ChatApplication.getAppContext();
		String packageName = appContext.getPackageName();

		SessionTokenRequest authRequest = new SessionTokenRequest();
		authRequest.Username = mUsername;
		authRequest.Password = mPassword;
		authRequest.ActivationCode = AppPreferences.getGid();
		authRequest.Udid = LanriLorDevice.getDeviceUid(appContext);
        authRequest.DeviceType = "5";
        authRequest.BundleId = packageName;
        authRequest.RequestingApp = "awchat";
        authRequest.AuthenticationType = "2";
        authRequest.AuthenticationGroup = packageName;
        Gson gson = new Gson();
		// The returned JSON is produced here, before Password is nulled, so only the logged copy
		// lacks it; Gson drops null fields by default, so that copy has no Password key at all.
		String jsonRequest = gson.toJson(authRequest);
		// The password is left out of the logged request.
		authRequest.Password = null;
		Logger.d(String.format("Autenticate request : %s", gson.toJson(authRequest)));

		return jsonRequest;
	}

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    protected Map getCustomHttpHeaders() {
        HashMap customHeaders = new HashMap();
        customHeaders.put("Accept", "application/json");
        return customHeaders;
    }

    @Override
	public byte[] getPostData() {
		// getBytes() uses the platform default charset, which on Android is UTF-8.
		return createAuthenticationRequestBody().getBytes();			
	}

    @Override
    public String getRequestMethod() {
        return "POST";
    }
	
	@Override
	public ServerUrl getServerAddress() {
		// Only the path is set; host, port and scheme come from the stored server config.
		ServerUrl serverUrl = mSettings.getServerConfig();
		serverUrl.setPath(APP_PATH);
		return serverUrl;

	}

	@Override
	public void onResponse(byte[] response) {
		// A null body fails this precondition before the status is looked at.
		Preconditions.requireNonNull(response);
		
		if (getResponseStatusCode() != 200) {
			Logger.e(String.format("SessionTokenMessage HTTP Response Status Code: %s", getResponseStatusCode()));
		} else {
			mResponse = new String(response);
			// The response carries the session keys, so its body is not logged.
			Logger.d(mLogTag + " response received");
			try {
				Gson gson = new Gson();
				// Gson matches JSON keys to SessionTokenResponse field names such as AWHMACKey;
				// malformed JSON throws and is caught below, and an empty body gives null, so
				// mAuthResponse stays null in both cases.
				mAuthResponse = gson.fromJson(mResponse, SessionTokenResponse.class);
				
			} catch (Exception e) {
				Logger.e("Unable to parse the server response from the authentication endpoint.", e);
			}
		}
	}
}
