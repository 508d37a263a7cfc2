/*
 * Runnable that AWChatService hands to registerContentObservers. Each run queues a PRESENCE send
 * command at IMMEDIATE priority on the websocket's send queue, so the user's presence is sent
 * again.
 */
package com.lanrilor.chat.service.aw;

import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.service.aw.parser.AWChatSendingCommand;
import com.lanrilor.chat.service.processor.QueueCommandPriority;

final class PresenceNotifier implements Runnable
{

    PresenceNotifier(final AWChatService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        AWChatSendingCommand stompSendMessage = new AWChatSendingCommand(AWChatMessageType.PRESENCE, QueueCommandPriority.IMMEDIATE);
        service.mWebSocket.addWebsocketSendCommand(stompSendMessage);
    }

    final AWChatService service;

}
