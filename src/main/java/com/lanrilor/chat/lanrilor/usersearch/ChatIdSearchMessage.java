/*
 * Builds a signed POST request that looks up users by chat id. The constructor keeps the ids and
 * builds an HMAC-SHA1 header from the stored auth or session token, the package name and the
 * device uid. getPostData wraps the ids in ChatIds and serializes them with Gson, so ids a and b
 * become {"Ids":["a","b"]}. getServerAddress targets the search-by-id path with page 0 and page
 * size 1000. onResponse parses only a 200 reply into mResponse.
 */
package com.lanrilor.chat.lanrilor.usersearch;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HmacSha1Header;
import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

import org.apache.http.HttpStatus;

public class ChatIdSearchMessage extends PostRequest {

    private String[] mChatIds;

    public UserSearchResult mResponse;

    public ChatIdSearchMessage(String[] chatids) {
        super(ChatApplication.getUserAgent());
        mChatIds = chatids;
        AppPreferences.getInstance();
        // The token is read once here, so this instance keeps signing with it even if the stored
        // token changes later.
        String authtoken = AppPreferences.getAuthOrSessionToken();
        String packageName = ChatApplication.getAppContext().getPackageName();
        String deviceUid = LanriLorDevice.getDeviceUid(ChatApplication.getAppContext());
        mHMACHeader = new HmacSha1Header(authtoken, packageName, deviceUid);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        ChatIds ids = new ChatIds(mChatIds);
        Gson gson = new Gson();
        String mPayload = gson.toJson(ids);
        return mPayload.getBytes();
    }

    @Override
    public ServerUrl getServerAddress() {

        AppPreferences.getInstance();
        ServerUrl serverUrl = AppPreferences.getServerConfig();
        serverUrl.setPath("/deviceservices/awmdmsdk/v3/users/searchbyid");
        serverUrl.clearQueryParams();
        serverUrl.addQueryParam("logicalIdentifier", "awchat");
        serverUrl.addQueryParam("page", "0");
        serverUrl.addQueryParam("pagesize", "1000");
        return serverUrl;
    }

    @Override
    public void onResponse(byte[] bytes) {
        Preconditions.requireNonNull(bytes);

        if (getResponseStatusCode() != HttpStatus.SC_OK) {

            Logger.error(String.format("Chat Id Search HTTP Response Status Code: %s", getResponseStatusCode()));
            // A 500 adds a second log line. Any non-200 status leaves mResponse null, or at the
            // value from an earlier reply.
            if (getResponseStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                Logger.error("Chat Id Search HTTP Response Status Code: 500.");
            }
        } else {
            String Response = new String(bytes);
            Logger.info("Chat Id Search Response : " + Response);
            Gson gson = new Gson();
            mResponse = gson.fromJson(Response, UserSearchResult.class);
        }
    }
}
