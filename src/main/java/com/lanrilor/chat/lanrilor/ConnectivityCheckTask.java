/*
 * Login step that passes only when the network utility reports the device as online.
 */
package com.lanrilor.chat.lanrilor;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.core.WifiUtil;
import com.lanrilor.util.Logger;

public class ConnectivityCheckTask implements AwTask {

    @Override
    public boolean executeTask() {
        boolean connected = false;
        try {
            connected = WifiUtil.isNetworkAvailable(ChatApplication.getAppContext());

        } catch (Exception e) {
            // Any exception is logged and leaves connected false, so a failed check is treated the
            // same as having no network.
            Logger.logDebug("Unexpected Exception in ConnectivityCheckTask");
        }
        return connected;
    }


    @Override
    public String getMessage() {

        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTaskType getType() {

        return AwTaskType.NetworkConnectivityCheck;
    }

}
