/*
 * Login step that asks the shared connection manager to open the chat server connection.
 */
package com.lanrilor.chat.lanrilor;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.service.ConnectionServiceManager;

public class ChatServerConnectionTask implements AwTask {

    @Override
    public boolean executeTask() {
        // The step returns true straight after this call, so it never fails because of how opening
        // the connection turns out.
        ConnectionServiceManager.getInstance().openConnection();
        return true;
    }

    @Override
    public String getMessage() {
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTaskType getType() {
        return AwTaskType.ChatServiceStartTask;
    }
}
