/*
 * Login step that links the stored username to a local user id, then marks the user as
 * authenticated, wanting to connect, and with the current archive access time.
 */
package com.lanrilor.chat.lanrilor;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.User;
import com.lanrilor.util.Logger;

public class UserInitilizationTask implements AwTask {

    @Override
    public boolean executeTask() {
        boolean success = true;
        try {
            final String username = AppPreferences.getInstance().getUsername();
            // The id is found or created before any flag is written, so if this lookup throws, the
            // authenticated flag is never set.
            long existingUserId = User.getOrCreateUserId(username);
            AppPreferences.setUserId(existingUserId);
            AppPreferences.setUserAuthenticated();
            AppPreferences.setUserWantsToBeConnected(true);
            AppPreferences.setLastArchiveAccessTime(System.currentTimeMillis());
        } catch (Exception e) {
            // Values written before the exception are not rolled back; the task only reports
            // false.
            Logger.logDebug("Unexpected Exception in User Initilization Task");
            success = false;
        }
        return success;
    }

    @Override
    public String getMessage() {
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTaskType getType() {
        return AwTaskType.UserInitilizationTask;
    }
}
