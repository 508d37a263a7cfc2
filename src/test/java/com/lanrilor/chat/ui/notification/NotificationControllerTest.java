package com.lanrilor.chat.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.ListView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: a message that arrives while the chat screen is not in front posts a notification; its action marks all as
 * read and clears it; tapping it opens the conversation.
 */
@RunWith(HostRunner.class)
public class NotificationControllerTest {

    private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    @Test
    public void messageInTheBackgroundNotifiesAndTheNotificationActs() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Peer bob = new Peer("bob");
        Host host = Host.signedIn("alice");

        bob.send("alice", "in front");
        assertTrue(host.runUntil(() -> host.texts().contains("in front"), 20000));
        assertEquals(0, notifications.getActiveNotifications().length);

        host.home();
        bob.send("alice", "ping");
        assertTrue(host.runUntil(() -> notifications.getActiveNotifications().length == 1, 20000));
        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Bob Baker", shadowOf(notification).getContentTitle());
        assertEquals("ping", shadowOf(notification).getContentText());
        long conversationId = firstConversation(host);
        assertEquals(2, Conversation.getUnreadCount(conversationId));
        notification.actions[0].actionIntent.send();
        assertTrue(host.runUntil(() -> notifications.getActiveNotifications().length == 0
                && Conversation.getUnreadCount(conversationId) == 0, 10000));

        bob.send("alice", "pong");
        assertTrue(host.runUntil(() -> notifications.getActiveNotifications().length == 1, 20000));
        notifications.getActiveNotifications()[0].getNotification().contentIntent.send();
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatState.Messages
                && host.texts().contains("pong"), 10000));
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /** The conversation on the list's first row. */
    private static long firstConversation(Host host) {
        return ((ListView) host.top().findViewById(R.id.conversations_list_view)).getItemIdAtPosition(0);
    }
}
