/*
 * Runnable that AWChatService hands to registerContentObservers. Each run queues a USER_MESSAGE
 * send command at IMMEDIATE priority on the websocket, so pending user messages are pushed out.
 * onBind creates mWebSocket before registering this notifier.
 */
package com.lanrilor.chat.service.aw;

import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.service.aw.parser.AWChatSendingCommand;
import com.lanrilor.chat.service.processor.QueueCommandPriority;

// Notifies on pending message change.
final class PendingMessageNotifier implements Runnable
{

    PendingMessageNotifier(final AWChatService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        AWChatSendingCommand stompSendMessage = new AWChatSendingCommand(AWChatMessageType.USER_MESSAGE, QueueCommandPriority.IMMEDIATE);
        service.mWebSocket.addWebsocketSendCommand(stompSendMessage);
    }

    final AWChatService service;

}
