/*
 * Makes sure an auth token is stored. If none is saved, the device uid is registered through the
 * SDK's secure app info to get one. Then the user id and the enrollment username and password from
 * that same info are copied into preferences. executeTask returns false only when a
 * LanriLorSDKException is thrown before the token step is done. SDK failures after that are
 * logged, but the task still reports success. getMessage and getType supply the wait text and the
 * task type.
 */
package com.lanrilor.chat.lanrilor.sso;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.chat.lanrilor.AwTask.AwTaskType;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SecureAppInfo;
import com.lanrilor.util.Logger;

public class AuthTokenFetchTask implements AwTask {


    @Override
    public boolean executeTask() {
        boolean result = true;
        // Progress marker: it is 0 until the token is known to be stored, then 1.
        int i = 0;
        // Only LanriLorSDKException is caught. Any other exception propagates out of
        // executeTask().
        try {
            AppPreferences.getInstance();
            SDKManager sdkManager = ChatApplication.getSdkManager();
            SecureAppInfo appInfo = sdkManager.getSecureAppInfo();

            final String storedToken = AppPreferences.getAuthToken();
            // A saved non-empty token is reused as is, and registration is skipped.
            if (storedToken == null || storedToken.equals("")) {
                final String hmacToken = appInfo.register(LanriLorDevice.getDeviceUid(ChatApplication.getAppContext()), false);
                Logger.debug("HmacToken was successfully registered");
                AppPreferences.setAuthToken(hmacToken);
            }
            // Once the token is in place, a later failure no longer fails the task.
            i = 1;

            AppPreferences.setMdmUserId(appInfo.getUserID());
            AppPreferences.setUsername(appInfo.getEnrollmentUsername());
            AppPreferences.setPassword(appInfo.getEnrollmentPassword());

        } catch (LanriLorSDKException e) {
            Logger.error(String.format("Error retrieving app info fromName SDK : %s", e.getMessage()));
            if(i==0){
                result = false;
            }
        }
        return result;
    }

    @Override
    public String getMessage() {
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTask.AwTaskType getType() {
        return AwTask.AwTaskType.AuthTokenFetchTask;
    }
}
