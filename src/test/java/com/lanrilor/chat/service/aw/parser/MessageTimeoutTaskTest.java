/*
 * Sets up crypto and a user id, inserts a contact and a pair conversation, then stores two sent
 * messages directly in the database, one IN_PROGRESS and one ACK_PENDING. A MessageTimeoutTask is
 * run for each through the same AWChatSendParser, built with nulls, and the stored statuses are
 * read back by event id.
 */
package com.lanrilor.chat.service.aw.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.crypto.ChatCrypto;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A sent message the server has not confirmed when the timeout fires is failed (Retry); a confirmed one keeps its mark. */
@RunWith(HostRunner.class)
public class MessageTimeoutTaskTest {

    @Test
    public void onlyAMessageStillInProgressFails() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ChatCrypto.init(app));
        AppPreferences.setUserId(1);
        Contact bob = new Contact();
        bob.userKey = 1;
        bob.chatId = "bob@chat";
        // insert2 returns a Uri whose last path segment is the new contact row id, which is parsed
        // to a long to create the conversation.
        long conversation = Conversation.createPair(app, Long.parseLong(bob.insert2(app).getLastPathSegment()));
        long waiting = ConversationEvent.insertMessageWithIds(app, conversation, "a", ConversationEventStatus.IN_PROGRESS, null, "1000", "m-1");
        long confirmed = ConversationEvent.insertMessageWithIds(app, conversation, "b", ConversationEventStatus.ACK_PENDING, null, "2000", "m-2");

        AWChatSendParser parser = new AWChatSendParser(null, null);
        // run() is called directly on this thread, so the status can be checked right after
        // without waiting.
        new MessageTimeoutTask(parser, "" + waiting).run();
        new MessageTimeoutTask(parser, "" + confirmed).run();

        // The message still IN_PROGRESS becomes FAILED, while ACK_PENDING is left as it was.
        assertEquals(ConversationEventStatus.FAILED, ConversationEvent.getEventStatus("" + waiting));
        assertEquals(ConversationEventStatus.ACK_PENDING, ConversationEvent.getEventStatus("" + confirmed));
    }
}
