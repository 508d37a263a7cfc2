/*
 * Reads the server name and group id from the SDK manager and parses the server name into a
 * ServerUrl. All three are stored in preferences. executeTask returns true only when every one of
 * these steps finishes. A null SDK manager, or any exception, leaves the result false, and an
 * exception is logged. getMessage and getType supply the wait text and the task type.
 */
package com.lanrilor.chat.lanrilor.sso;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.chat.lanrilor.AwTask.AwTaskType;
import com.lanrilor.chat.util.UrlUtils;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.util.Logger;

public class ConnectionFetchTask implements AwTask {


    @Override
    public boolean executeTask() {
        boolean result = false;
        try
        {
            AppPreferences appPreferences;
            SDKManager sdkManager;
            String serverName;
            String groupId;
            ServerUrl parseServerConfig;
            sdkManager = ChatApplication.getSdkManager();
            // With no SDK manager nothing is stored, nothing is logged, and the task reports
            // failure.
            if (sdkManager != null) {
                serverName = sdkManager.getServerName();
                groupId = sdkManager.getGroupId();
                parseServerConfig = UrlUtils.parseServerConfig(serverName);

                appPreferences = AppPreferences.getInstance();
                appPreferences.setServerUrl(serverName);
                appPreferences.setGid(groupId);
                appPreferences.setServerConfig(parseServerConfig);
                result = true;


            }
        }
        catch (LanriLorSDKException e) {
            Logger.error(String.format("Error retrieving server name fromName SDK : %s", e.getMessage()));

        }
        catch (Exception e){
            Logger.debug("Unexpected Exception in ConnectionFetchTask");
        }
        return result;
    }

    @Override
    public String getMessage() {
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTask.AwTaskType getType() {
        return AwTask.AwTaskType.ConnectionFetchTask;
    }
}
