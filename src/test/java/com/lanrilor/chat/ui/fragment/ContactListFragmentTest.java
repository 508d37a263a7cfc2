/*
 * Starts the servers and adds bob plus twelve named users as alice's contacts, then signs in and
 * opens the Contacts tab. Carol is added on the server only after the first load; signing out and
 * back in through the status menu must bring her in. Walt White is not shown on the 360x640 screen
 * set here until the long press on W in the A-Z strip.
 */
package com.lanrilor.chat.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The contacts tab lists the server's contacts in sections, takes a contact added on the server at the next
 * refresh, jumps to a letter from the A-Z strip, and opens a chat with the contact tapped.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ContactListFragmentTest {

    private Host host;

    @Test
    public void contactsInSectionsRefreshedJumpedToAndOpened() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host.chatServer.addContact(Peer.chatId("alice"), Peer.chatId("bob"));
        // Twelve users from D to Z give enough rows that Walt White starts out of view.
        for (String name : new String[]{"Dave Dunn", "Erin Eads", "Frank Fox", "Gina Gold", "Hank Hill", "Ivy Ives", "Jack Jones",
                "Kim King", "Liam Lee", "Mia Moss", "Walt White", "Zoe Zane"}) {
            String[] names = name.split(" ");
            // The user name is the lowercased first name. For example, "Dave Dunn" gives user
            // "dave", first name "Dave" and last name "Dunn".
            String chatId = Host.deviceServices.addUser(names[0].toLowerCase(), "pw", names[0], names[1], null, null).ChatId;
            Host.chatServer.addContact(Peer.chatId("alice"), chatId);
        }
        host = Host.signedIn("alice");
        assertTrue(host.tap("Contacts"));
        // Each section letter must appear along with its contact.
        assertTrue(host.runUntil(() -> host.texts().containsAll(List.of("B", "Bob Baker", "D", "Dave Dunn")), 10000));
        assertFalse(host.texts().contains("Carol Cole"));

        Host.chatServer.addContact(Peer.chatId("alice"), Peer.chatId("carol"));
        statusMenu("Sign out"); // signed in again: the contacts are fetched anew
        host.run(1000);
        statusMenu("Available");
        assertTrue(host.runUntil(() -> host.texts().contains("Carol Cole"), 20000));

        assertFalse(host.texts().contains("Walt White"));
        assertTrue(host.longPress("W"));
        assertTrue(host.runUntil(() -> host.texts().contains("Walt White"), 5000));
        assertTrue(host.tap("Walt White"));
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatState.Messages
                && host.texts().contains("Walt White"), 5000));
    }

    /**
     * Opens the status menu from the action bar's custom view and taps the item; the 300 ms run
     * lets the menu show before the tap.
     */
    private void statusMenu(String item) throws InterruptedException {
        host.top().getActionBar().getCustomView().performClick();
        host.run(300);
        assertTrue(host.tap(item));
    }
}
