/*
 * Runnable that AWChatService hands to registerContentObservers. Each run puts an
 * UPLOAD_PROFILE_IMAGE command on the websocket's API send queue instead of the message send
 * queue, with no explicit priority.
 */
package com.lanrilor.chat.service.aw;

import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.service.aw.parser.AWChatSendingCommand;

final class ProfileImageNotifier implements Runnable
{

    ProfileImageNotifier(final AWChatService awChatService)
    {
        service = awChatService;
    }

    @Override
    public final void run()
    {
        AWChatSendingCommand awChatSendingCommand = new AWChatSendingCommand(AWChatMessageType.UPLOAD_PROFILE_IMAGE);
        service.mWebSocket.addAPISendCommand(awChatSendingCommand);
    }

    final AWChatService service;

}
