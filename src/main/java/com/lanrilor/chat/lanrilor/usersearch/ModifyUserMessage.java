/*
 * Builds a signed POST request that sets the current user's display image. The constructor wraps
 * the image data in a ModifyUserPayload and builds an HMAC-SHA1 header from the stored token, the
 * package name and the device uid. getPostData serializes the payload with Gson as
 * {"DisplayImage": ...}. getServerAddress targets the modify path, with the user id as the only
 * query parameter. onResponse parses a 200 reply into response; any other status is only logged.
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

public class ModifyUserMessage extends PostRequest {

    ModifyUserPayload payload;
    public ModiyUserResponse response;
    String mLogTag = "Modify User Message";

    public ModifyUserMessage(String imgData) {
        super(ChatApplication.getUserAgent());
        payload = new ModifyUserPayload(imgData);
        AppPreferences.getInstance();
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
        Gson gson = new Gson();
        String mPayload = gson.toJson(payload);
        // The whole payload, image data included, is written to the debug log.
        Logger.debug("ModifyUserMessage payload: " + mPayload);
        return mPayload.getBytes();
    }

    @Override
    public ServerUrl getServerAddress() {

        AppPreferences.getInstance();
        ServerUrl serverUrl = AppPreferences.getServerConfig();
        String id = null;
        AppPreferences.getInstance();
        id = AppPreferences.getMdmUserId();

        // Without a stored user id, derive it from the part of the chat id before '_' or '@'.
        if (id == null || id.length() <= 0) {
            id = AppPreferences.getInstance().getChatId();
            // '_' is checked first, so "ab_cd@host" and "ab@host" both give "ab". With neither
            // character present, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            if (id.contains("_")) {
                id = id.substring(0, id.indexOf('_'));
            } else {
                id = id.substring(0, id.indexOf('@'));
            }
        }

        serverUrl.setPath("/deviceservices/awmdmsdk/v3/users/modify");
        // Clearing keeps id as the only query parameter sent.
        serverUrl.clearQueryParams();
        serverUrl.addQueryParam("id", id);
        return serverUrl;
    }

    @Override
    public void onResponse(byte[] bytes) {
        Preconditions.requireNonNull(bytes);

        // A non-200 status is logged, with an extra line for 500, and response is left untouched.
        if (getResponseStatusCode() != HttpStatus.SC_OK) {

            Logger.error(String.format(mLogTag + " HTTP Response Status Code: %s", getResponseStatusCode()));
            if (getResponseStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                Logger.error(mLogTag + " HTTP Response Status Code: 500.");
            }
        } else {
            String Response = new String(bytes);
            Logger.debug("Modify User Message: " + Response);
            Gson gson = new Gson();
            response = gson.fromJson(Response, ModiyUserResponse.class);
        }
    }
}
