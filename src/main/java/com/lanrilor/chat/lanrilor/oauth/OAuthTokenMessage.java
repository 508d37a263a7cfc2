/*
 * Base POST for the token endpoint: it targets the gettoken path with tokentype 16, parses a 200
 * JSON body into mToken, and exposes the Authorization-Url response header. Subclasses set mLogTag
 * and supply the form body for their grant.
 */
package com.lanrilor.chat.lanrilor.oauth;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

import org.apache.http.Header;

public class OAuthTokenMessage extends PostRequest {
    protected String mLogTag = "";
    protected String mJsonResponse;
    public AccessToken mToken;

    public OAuthTokenMessage(String userAgent) {
        super(userAgent);
    }

    public String getAuthorizationUrl() {
        // Returns the empty string, not null, when headers are missing or lack the header, which
        // callers test with length().
        String url = "";
        if (getResponseHeaders() != null) {
            for (Header header : getResponseHeaders()) {
                if (header.getName().equals("Authorization-Url")) {
                    url = header.getValue();
                    break;
                }
            }
        }
        return url;
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getPostData() {
        // The base class sends no body; each subclass overrides this with its grant.
        return null;
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl server = AppPreferences.getInstance().getServerConfig();
        server.setPath("/deviceservices/authorizationendpoint/v1/gettoken");
        // Query params are cleared first, so only tokentype is sent, whatever the config object
        // held before.
        server.clearQueryParams();
        server.addQueryParam("tokentype", "16");
        return server;
    }

    @Override
    public void onResponse(byte[] response) {
        // ensure that the response actually exists
        Preconditions.requireNonNull(response);

        // On any other status mToken stays null, which the fetch task treats as failure.
        if (getResponseStatusCode() == 200) {
            mJsonResponse = new String(response);
            Logger.logVerbose(mLogTag + " Response received");
            Gson gson = new Gson();
            mToken = gson.fromJson(mJsonResponse, AccessToken.class);
        } else {
            Logger.logWarning(String.format(mLogTag + " HTTP Response Status Code: %s", getResponseStatusCode()));
        }
    }
}
