/*
 * Timer task that, when it fires, marks one conversation event as FAILED if that event is still
 * IN_PROGRESS, using the send parser's context.
 */
package com.lanrilor.chat.service.aw.parser;

import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.provider.ConversationEventEnums;

import java.util.TimerTask;

final class MessageTimeoutTask extends TimerTask
{
    final AWChatSendParser parser;
    String                 messageId = null;

    public MessageTimeoutTask(AWChatSendParser awchatsendparser, String s)
    {
        super();
        parser = awchatsendparser;
        messageId = s;
    }

    @Override
    public final void run()
    {
         ConversationEventEnums.ConversationEventStatus eventStatus;
         Thread.currentThread().setName("Message Timeout Task");
         eventStatus = ConversationEvent.getEventStatus(messageId);
        // A null status or any status other than IN_PROGRESS leaves the event alone, so an event
        // that has already finished is never overwritten with FAILED.
        if (eventStatus == null || eventStatus != ConversationEventEnums.ConversationEventStatus.IN_PROGRESS)
            return;
        else
            ConversationEvent.updateStatusById(parser.mContext, messageId, ConversationEventEnums.ConversationEventStatus.FAILED);
    }
}
