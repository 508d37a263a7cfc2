/*
 * Drives the signed-in user alice through the chat screen with a Host, against servers started in
 * a fresh temporary directory and a Peer bob whose session shows what reaches him. The single test
 * opens two one-to-one chats: one from the recent-contacts section of the new-chat search and one
 * from its directory section. It then builds a group of both people, sends to it, and checks that
 * bob receives the text and that the conversation list shows one row. Steps depend on order, since
 * each tap acts on whatever texts are on screen once the preceding wait has succeeded.
 */
package com.lanrilor.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * A new chat with a recent contact and with a directory user found by name, and a new group of both, whose
 * message is sent to its participants and which shows in the conversation list once it has a message.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewConversationFragmentTest {

    /**
     * Set at sign-in and read by state() and list(), which both look at the activity currently on
     * top.
     */
    private Host host;

    @Test
    public void newChatsAndAGroupFromRecentContactsAndTheDirectory() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        // Alice and bob are linked as contacts on the chat server before bob's session starts and
        // alice signs in, so the first wait can hold once Bob Baker shows on her screen.
        Host.chatServer.addContact(Peer.chatId("alice"), Peer.chatId("bob"));
        Peer bob = new Peer("bob");
        host = Host.signedIn("alice");
        assertTrue(host.runUntil(() -> host.texts().contains("Bob Baker"), 30000));

        assertTrue(host.tap("New chat"));
        // Typing is retried under runUntil until type reports success, because the search field is
        // not there right after the New chat tap.
        assertTrue(host.runUntil(() -> host.type("bo"), 3000));
        assertTrue(host.runUntil(() -> host.texts().contains("Recent contacts"), 5000));
        assertTrue(host.tap("Bob Baker"));
        // Reaching ChatState.Messages means the chat with the tapped person opened; back then
        // returns to the conversation list for the next flow.
        assertTrue(host.runUntil(() -> state() == ChatState.Messages, 5000));
        host.back();

        assertTrue(host.tap("New chat"));
        assertTrue(host.runUntil(() -> host.type("car"), 3000));
        // A name that is not among recent contacts is expected under the Directory heading, and
        // this wait has a longer budget than the recent-contacts one.
        assertTrue(host.runUntil(() -> host.texts().contains("Directory") && host.texts().contains("Carol Cole"), 10000));
        assertTrue(host.tap("Carol Cole"));
        assertTrue(host.runUntil(() -> state() == ChatState.Messages, 5000));
        host.back();

        // New group sits in the overflow menu; the short run lets the menu show before its item is
        // tapped.
        assertTrue(host.tap("More options"));
        host.run(300);
        assertTrue(host.tap("New group"));
        assertTrue(host.runUntil(() -> host.type("bo"), 3000));
        assertTrue(host.runUntil(() -> host.tap("Bob Baker"), 5000));
        // Picked again from the suggestions, Bob is still listed once.
        host.type("bo");
        assertTrue(host.runUntil(() -> Collections.frequency(host.texts(), "Bob Baker") > 1, 5000));
        assertTrue(host.tap("Bob Baker"));
        host.run(500);
        // After Bob Baker was shown twice (once as chosen, once as a suggestion), tapping the
        // suggestion must leave exactly one occurrence, so he is not added as a second
        // participant.
        assertEquals(1, Collections.frequency(host.texts(), "Bob Baker"));
        host.type("car");
        assertTrue(host.runUntil(() -> host.tap("Carol Cole"), 10000));
        assertTrue(host.tap("Create"));
        // Create opens the group chat; typing is part of the same wait so the text goes in only
        // once the message screen is ready.
        assertTrue(host.runUntil(() -> state() == ChatState.Messages && host.type("hello both"), 5000));
        assertTrue(host.tap("Send"));
        // Sent to the group's destination: marked sent, and in the session of a participant.
        assertTrue(host.runUntil(() -> bob.texts().contains("hello both") && host.texts().contains("hello both")
                && !host.texts().contains("Sending…"), 10000));
        host.back();
        // Only one row is expected although three chats were opened: the two one-to-one chats
        // never got a message, and the group shows its title and the last message prefixed by
        // You:.
        assertTrue(host.runUntil(() -> list().getCount() == 1 && host.texts().containsAll(List.of("Group chat", "You: hello both")), 5000));
    }

    /**
     * Reads the chat screen's current state from the top activity; the waits poll it after each
     * navigation.
     */
    private ChatState state() {
        return ((ChatActivity) host.top()).getState();
    }

    /**
     * The top activity's conversation list, whose item count is the number of conversations shown.
     */
    private ListView list() {
        return host.top().findViewById(R.id.conversations_list_view);
    }
}
