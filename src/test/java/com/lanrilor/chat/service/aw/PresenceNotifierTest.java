package com.lanrilor.chat.service.aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.service.aw.parser.AWChatSendingCommand;
import com.lanrilor.chat.service.aw.queue.AWChatSendingQueue;
import com.lanrilor.chat.service.processor.QueueCommandPriority;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The own status set from the status menu reaches a contact; a contact's status shows on its row; the screen
 * going off and on switches the own status between idle and available (the screen state receiver), leaving busy as it is;
 * signing out shows the user offline to its contacts.
 */
@RunWith(HostRunner.class)
public class PresenceNotifierTest {

    private Host host;
    private Peer bob;

    @Test
    public void ownStatusReachesContactsAndTheirsShows() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host.chatServer.addContact(Peer.chatId("alice"), Peer.chatId("bob"));
        bob = new Peer("bob");
        host = Host.signedIn("alice");

        assertTrue(host.runUntil(() -> bobsStatusIcon() == R.drawable.online_status, 10000));
        bob.presence(Status.BUSY, null);
        assertTrue(host.runUntil(() -> bobsStatusIcon() == R.drawable.do_not_disturb_status, 10000));

        statusMenu("Busy");
        assertTrue(host.runUntil(() -> Status.BUSY.name().equals(alicesLastStatus()), 10000));
        host.screen(false);
        host.run(2000);
        assertEquals(Status.BUSY.name(), alicesLastStatus());

        statusMenu("Available");
        assertTrue(host.runUntil(() -> Status.AVAILABLE.name().equals(alicesLastStatus()), 10000));
        host.screen(false);
        assertTrue(host.runUntil(() -> Status.IDLE.name().equals(alicesLastStatus()), 10000));
        host.screen(true);
        assertTrue(host.runUntil(() -> Status.AVAILABLE.name().equals(alicesLastStatus()), 10000));

        statusMenu("Sign out");
        assertTrue(host.runUntil(() -> Status.OFFLINE.name().equals(alicesLastStatus()), 10000));
        statusMenu("Available");
        host.network(true); // a connectivity change while it signs in: one connection all the same
        assertTrue(host.runUntil(() -> Status.AVAILABLE.name().equals(alicesLastStatus()), 10000));
        statusMenu("Sign out");
        assertTrue(host.runUntil(() -> Status.OFFLINE.name().equals(alicesLastStatus()), 10000));
    }

    /** A presence set from the menu (IMMEDIATE) and heartbeats leave the sending queue before waiting acks and refreshes. */
    @Test
    public void theSendingQueueTakesHeartbeatsAndImmediateCommandsFirst() {
        AWChatSendingQueue queue = new AWChatSendingQueue(null, null);
        queue.addRequest(new AWChatSendingCommand(AWChatMessageType.CONTACTS_REFRESH));
        queue.addRequest(new AWChatSendingCommand(AWChatMessageType.USER_MESSAGE_ACK, "bob", "m-1", QueueCommandPriority.ACKNOWLEDGE));
        queue.addRequest(new AWChatSendingCommand(AWChatMessageType.PRESENCE, QueueCommandPriority.IMMEDIATE));
        queue.addRequest(new AWChatSendingCommand(AWChatMessageType.HEART_BEAT, QueueCommandPriority.HEARTBEAT));
        for (QueueCommandPriority priority : new QueueCommandPriority[] {QueueCommandPriority.HEARTBEAT,
                QueueCommandPriority.IMMEDIATE, QueueCommandPriority.ACKNOWLEDGE, QueueCommandPriority.NORMAL}) {
            assertEquals(priority, queue.getRelayRequestQueue().poll().mPriority);
        }
    }

    /** Taps the own status in the action bar, then the item of the menu that opens. */
    private void statusMenu(String item) throws InterruptedException {
        host.top().getActionBar().getCustomView().performClick();
        host.run(300);
        assertTrue(host.tap(item));
    }

    /** The status of the last PRESENCE bob got from alice. */
    private String alicesLastStatus() {
        String status = null;
        for (Peer.Message message : bob.received()) {
            if ("PRESENCE".equals(message.type) && Peer.chatId("alice").equals(message.from)) {
                status = message.json.get("status").getAsString();
            }
        }
        return status;
    }

    /** The status icon on bob's row in the contacts list. */
    private int bobsStatusIcon() {
        ListView contacts = host.top().findViewById(R.id.contact_list_view);
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            TextView name = row.findViewById(R.id.txt_contact_name);
            if (name != null && "Bob Baker".contentEquals(name.getText())) {
                return shadowOf(((ImageView) row.findViewById(R.id.img_contact)).getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }
}
