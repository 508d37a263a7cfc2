/*
 * Retry action for a failed chat message. When WifiUtil reports a connection, it sets the message,
 * found by its server id, back to PENDING. Then, if the connection service instance exists and is
 * DISCONNECTED, it records that the user wants to be connected and opens the connection. Without a
 * connection it only shows the network-disconnected notice, and the message status is left
 * unchanged.
 */
package com.lanrilor.chat.ui.adapters;

import android.view.View;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.core.WifiUtil;

final class MessageRetryClickListener implements View.OnClickListener {

    final MessageListAdapter adapter;
    final String messageId;

    MessageRetryClickListener(MessageListAdapter adapter, String messageId) {
        this.adapter = adapter;
        this.messageId = messageId;
    }

    @Override
    public final void onClick(View v) {
        if (WifiUtil.isConnected(adapter.mContext)) {
            // mark the message as pending
            ConversationEvent.updateStatusByServerId(adapter.mContext, messageId,
                ConversationEventStatus.PENDING);

            // Make sure that we are connecting to the server
            ConnectionServiceManager connMgr = ConnectionServiceManager.getInstance();
            // getInstance may return null; then only the status change happens and no connection
            // is attempted.
            if (connMgr != null) {
                ConnectionState connectionState = connMgr.getConnectionState();
                // Only DISCONNECTED leads to openConnection; any other state leaves the connection
                // untouched.
                if (connectionState == ConnectionState.DISCONNECTED) {
                    AppPreferences.getInstance();
                    AppPreferences.setUserWantsToBeConnected(true);

                    connMgr.openConnection();
                }
            }
        } else {
            UIUtil.displayNetworkDisconnected(adapter.mContext);
        }
    }

}
