/*
 * GET request that fetches the device's settings list from the device services endpoint and
 * answers whether the device is enrolled. onResponse parses a 200 body into mResponse, and
 * isEnrolled reads that array afterwards, so it has to be called after the response has arrived.
 * Any other status code is only logged, which leaves mResponse as it was.
 */
package com.lanrilor.chat.lanrilor.enrollment;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.GetRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

public class EnrollmentCheckMessage extends GetRequest {

    private String mJsonResponse;
    private DeviceSetting[] mResponse;

    public EnrollmentCheckMessage() {
        super(ChatApplication.getUserAgent());
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl server = AppPreferences.getInstance().getServerConfig();
        // The path includes the device UID, and it is set on the server config object from
        // preferences before that object is returned.
        String enrollmentCheckPath = String.format("deviceservices/awmdmsdk/v1/platform/5/uid/%s/status",
                LanriLorDevice.getDeviceUid(ChatApplication.getAppContext()));
        server.setPath(enrollmentCheckPath);
        return server;
    }

    public boolean isEnrolled() {
        // The result starts as true, so the device counts as enrolled when nothing was parsed or
        // when no "enrollmentstatus" entry exists.
        boolean isEnrolled = true;
        Logger.logDebug("Enrollment Check Task isEnrolled called");
        if (mResponse != null) {
            for (DeviceSetting set : mResponse) {
                // The first entry whose name matches, ignoring case, decides the answer: a value
                // of "4" gives true, while any other value or null gives false, and later entries
                // are ignored. For example,
                // [{"DeviceSetting":"EnrollmentStatus","SettingValue":"2"}] returns false.
                if (set != null && set.DeviceSetting != null &&
                        set.DeviceSetting.equalsIgnoreCase("enrollmentstatus")) {
                    if (set.SettingValue != null && set.SettingValue.equalsIgnoreCase("4")) {
                        isEnrolled = true;
                    } else {
                        isEnrolled = false;
                    }
                    return isEnrolled;
                }
            }
        }
        return isEnrolled;
    }

    @Override
    public void onResponse(byte[] response) {
        Logger.logDebug("Enrollment Check Task onRespone called");
        // ensure that the response actually exists
        Preconditions.requireNonNull(response);

        // A non-200 status leaves mResponse unset on a fresh message, so isEnrolled falls back to
        // its default of true.
        if (getResponseStatusCode() == 200) {
            mJsonResponse = new String(response);
            Logger.logDebug("OAuth Request Response : " + mJsonResponse);
            Gson gson = new Gson();
            mResponse = gson.fromJson(mJsonResponse, DeviceSetting[].class);
        } else {
            Logger.logWarning(String.format("Enrollment Check HTTP Response Status Code: %s", getResponseStatusCode()));
        }
    }
}
