/*
 * Builds a signed GET request for the user directory search. Every constructor funnels into the
 * eight-argument one. It turns null text fields into empty strings, a null logical identifier into
 * "awchat", and a null page or page size into "0". It then builds an HMAC-SHA1 header from the
 * stored auth or session token, the package name and the device uid. getServerAddress turns the
 * fields into query parameters, and onResponse parses a 200 reply into mResponse with Gson.
 */
package com.lanrilor.chat.lanrilor.usersearch;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.GetRequest;
import com.lanrilor.net.HmacSha1Header;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

import org.apache.http.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserSearchMessage extends GetRequest {

    private String mSearchText;
    private String mFirstname;
    private String mLastname;
    private String mActivationapp;
    private String mPage;
    private String mEmail;
    private String mPageSize;
    private String mLogicalIdentifier;
    /**
     * Set only by the (String, boolean) constructor, after delegation. When true, the
     * logicalIdentifier parameter is left out of the query.
     */
    private boolean isSelfSearch = false;

    public UserSearchResult mResponse;

    public UserSearchMessage() {
        this(null, null, null, null, null, null, null, null);
    }

    public UserSearchMessage(String pagesize) {
        this(null, null, null, null, null, null, null, pagesize);
    }

    public UserSearchMessage(String page, String pagesize) {
        this(null, null, null, null, null, null, page, pagesize);
    }

    public UserSearchMessage(String searchtext, String page, String pagesize) {
        this(searchtext, null, null, null, null, null, page, pagesize);
    }

    /**
     * A self search always asks for page "0" with page size "100".
     */
    public UserSearchMessage(String searchtext, boolean isSelfSearch) {
        this(searchtext, null, null, null, null, null, "0", "100");
        this.isSelfSearch = isSelfSearch;
    }

    public UserSearchMessage(String searchtext, String firstname, String lastname,
                             String email, String activationapp, String logicalidentifier, String page, String pagesize) {
        super(ChatApplication.getUserAgent());
        mSearchText = (searchtext == null ? "" : searchtext);
        mFirstname = (firstname == null ? "" : firstname);
        mLastname = (lastname == null ? "" : lastname);
        mEmail = (email == null ? "" : email);
        mActivationapp = (activationapp == null ? "" : activationapp);
        mLogicalIdentifier = (logicalidentifier == null ? "awchat" : logicalidentifier);
        mPage = (page == null ? "0" : page);
        // A missing page size becomes "0", so new UserSearchMessage() sends pagesize=0.
        mPageSize = (pagesize == null ? "0" : pagesize);
        AppPreferences.getInstance();
        String authtoken = AppPreferences.getAuthOrSessionToken();
        String packageName = ChatApplication.getAppContext().getPackageName();
        String deviceUid = LanriLorDevice.getDeviceUid(ChatApplication.getAppContext());
        mHMACHeader = new HmacSha1Header(authtoken, packageName, deviceUid);
    }

    public ServerUrl getServerAddress() {

        AppPreferences.getInstance();
        ServerUrl serverUrl = AppPreferences.getServerConfig();
        serverUrl.setPath("/deviceservices/awmdmsdk/v3/users");
        serverUrl.clearQueryParams();
        String encodedSearchText = "";
        try {
            // Only the search text is URL-encoded here, so "ann lee" becomes "ann+lee". The other
            // fields are passed as given. If encoding failed, the parameter would be sent empty.
            encodedSearchText = URLEncoder.encode(mSearchText, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Logger.debug("Unable to encode search text for user search");
        }
        serverUrl.addQueryParam("searchtext", encodedSearchText);
        serverUrl.addQueryParam("firstname", mFirstname);
        serverUrl.addQueryParam("lastname", mLastname);
        serverUrl.addQueryParam("email", mEmail);
        serverUrl.addQueryParam("activationapp", mActivationapp);

        if(!isSelfSearch){
            serverUrl.addQueryParam("logicalIdentifier", mLogicalIdentifier);
        }

        serverUrl.addQueryParam("page", mPage);
        serverUrl.addQueryParam("pagesize", mPageSize);
        return serverUrl;
    }

    @Override
    public void onResponse(byte[] bytes) {
        Preconditions.requireNonNull(bytes);

        // Any non-200 status is only logged, with an extra line for 500. mResponse keeps its
        // previous value, which is null for a new instance.
        if (getResponseStatusCode() != HttpStatus.SC_OK) {

            Logger.error(String.format("User Search HTTP Response Status Code: %s", getResponseStatusCode()));
            if (getResponseStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                Logger.error("User Search HTTP Response Status Code: 500.");
            }
        } else {
            String Response = new String(bytes);
            Logger.info("User Search Response : " + Response);
            Gson gson = new Gson();
            mResponse = gson.fromJson(Response, UserSearchResult.class);
        }
    }
}
