/*
 * Drives the chat database through ChatProvider and the Contact, Conversation and
 * ConversationEvent helpers. The test creates two contacts and a conversation between them, adds a
 * received message and a pending sent one, and checks the list, search, message, unread and unsent
 * queries. Five URIs are watched once at the start; each assertNotified checks which of them fired
 * since the last check, then resets the record. The steps build on one another, so their order
 * matters: later queries expect the rows and status changes of earlier steps.
 */
package com.lanrilor.chat.database.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.crypto.ChatCrypto;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat database on the SQLCipher stand-in, through ChatProvider and the records the app writes: rows come back
 * in the UI queries, and each change reaches the observers of the URIs the screens and the sender watch.
 */
@RunWith(HostRunner.class)
public class ChatProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Uri> changed = new ArrayList<>();

    @Test
    public void recordsAreStoredQueriedAndTheirChangesNotifyTheWatchedUris() {
        // The crypto load has to succeed before any record is written; the assertion ends the test
        // here if it fails.
        assertTrue(ChatCrypto.init(app));
        AppPreferences.setUserId(1);
        AppPreferences.getInstance().setChatId("alice@chat");
        long self = contact("alice@chat", "Alice", "Archer");
        long bob = contact("bob@chat", "Bob", "Baker");
        // The self contact is the one whose chat id matches the chat id set just above.
        assertEquals(self, Contact.getSelfId());

        // Conversation list, message list, notifications, the sender, the participants cache.
        watch(Conversation.uiUri, true);
        watch(ConversationEvent.uiUri, true);
        // Without descendants, this observer fires only for changes reported on receiveUri itself
        // and not on row URIs under it; the others also catch their child URIs.
        watch(ConversationEvent.receiveUri, false);
        watch(ConversationEvent.unsentUri, true);
        watch(Conversation.cacheUri, true);

        long conversation = Conversation.createPair(app, bob);
        assertNotified(Conversation.cacheUri);
        // Looking up the conversation by the other contact gives back the key createPair returned.
        assertEquals(conversation, Conversation.getConversationKey(app, bob));

        UserMessage received = new UserMessage();
        received.messageId = "m-1";
        received.body = "hello alice";
        received.timeStamp = "1000";
        ConversationEvent.insertReceivedMessage(app, conversation, bob, received, ConversationEventStatus.SUCCESS);
        assertNotified(ConversationEvent.receiveUri, Conversation.uiUri, ConversationEvent.uiUri);
        try (Cursor list = query(Conversation.uiUri, null)) {
            assertTrue(list.moveToFirst());
            assertEquals("Bob Baker", string(list, "name"));
            assertEquals("hello alice", string(list, "content"));
            // The received message counts as one unread message.
            assertEquals(1, list.getInt(list.getColumnIndex("unread_message_count")));
        }

        // Its time stamp "2000" is later than the received message's "1000", so below it becomes
        // the conversation's latest content.
        long mine = ConversationEvent.insertMessageWithIds(app, conversation, "hi bob", ConversationEventStatus.PENDING,
                null, "2000", "m-2");
        assertNotified(ConversationEvent.unsentUri, Conversation.uiUri, ConversationEvent.uiUri);

        try (Cursor list = query(Conversation.uiUri, null)) {
            assertTrue(list.moveToFirst());
            // The conversation still shows as one row after its second message.
            assertEquals(1, list.getCount());
            assertEquals("hi bob", string(list, "content"));
        }
        try (Cursor search = query(Conversation.searchUri, "hello")) {
            // The search finds the older received message by its text.
            assertEquals(1, search.getCount());
        }
        // With the argument "1", the message query returns one row, the newer sent message.
        try (Cursor messages = query(ConversationEvent.uiUri.buildUpon().appendPath("" + conversation).build(), "1")) {
            assertTrue(messages.moveToFirst());
            assertEquals(1, messages.getCount());
            assertEquals("hi bob", string(messages, "content"));
        }
        try (Cursor unread = ConversationEvent.queryUnread(app, 10)) {
            assertTrue(unread.moveToFirst());
            assertEquals(1, unread.getCount());
            assertEquals("hello alice", string(unread, "content"));
            // Only the received message is unread, reported with its sender's chat id.
            assertEquals("bob@chat", string(unread, "chat_id"));
        }
        try (Cursor unsent = ConversationEvent.queryUnsent(app)) {
            assertTrue(unsent.moveToFirst());
            // The unsent row's message_id is the local row id insertMessageWithIds returned,
            // addressed to Bob.
            assertEquals(mine, unsent.getLong(unsent.getColumnIndex("message_id")));
            assertEquals("bob@chat", string(unsent, "server_destination_id"));
        }

        // The message is found by its server id "m-2"; once it is SUCCESS it leaves the unsent
        // query.
        ConversationEvent.updateStatusByServerId(app, "m-2", ConversationEventStatus.SUCCESS);
        assertNotified(Conversation.uiUri);
        try (Cursor unsent = ConversationEvent.queryUnsent(app)) {
            assertEquals(0, unsent.getCount());
        }
        Conversation.setActive(conversation, false);
        assertNotified(Conversation.cacheUri, Conversation.uiUri);
        try (Cursor list = query(Conversation.uiUri, null)) {
            // An inactive conversation drops out of the list query.
            assertEquals(0, list.getCount());
        }
    }

    private long contact(String chatId, String first, String last) {
        Contact contact = new Contact();
        contact.userKey = 1;
        contact.chatId = chatId;
        contact.firstName = first;
        contact.lastName = last;
        // insert2 returns a URI whose last path segment is the new row's id.
        return Long.parseLong(contact.insert2(app).getLastPathSegment());
    }

    private Cursor query(Uri uri, String arg) {
        // A given argument fills both selection arguments; null passes none.
        return app.getContentResolver().query(uri, null, null, arg == null ? null : new String[] {arg, arg}, null);
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private void watch(Uri uri, boolean descendants) {
        ContentResolver resolver = app.getContentResolver();
        // assertNotified runs straight after each call without running a looper, so this relies on
        // onChange being called during the notifying call.
        resolver.registerContentObserver(uri, descendants, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed.add(uri);
            }
        });
    }

    /**
     * A URI that fired but is not listed is not an error; clearing afterwards means each check
     * sees only the changes since the previous one.
     */
    private void assertNotified(Uri... uris) {
        for (Uri uri : uris) {
            assertTrue(uri + " not notified, only " + changed, changed.contains(uri));
        }
        changed.clear();
    }
}
