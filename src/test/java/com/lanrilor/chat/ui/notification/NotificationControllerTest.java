package com.lanrilor.chat.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.NotificationSettings;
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
 * A message that arrives while the chat screen is not in front posts a notification with the chat's sound,
 * unless the chat's notifications are off; its action marks all as read and clears it; tapping it opens the
 * conversation under its contact's name.
 */
@RunWith(HostRunner.class)
public class NotificationControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void messageInTheBackgroundNotifiesAndTheNotificationActs() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Peer bob = new Peer("bob");
        Host host = Host.signedIn("alice");

        // A new chat while the app is in the background.
        host.home();
        bob.send("alice", "ping");
        assertTrue(host.runUntil(() -> notifications.getActiveNotifications().length == 1, 20000));
        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Bob Baker", shadowOf(notification).getContentTitle());
        assertEquals("ping", shadowOf(notification).getContentText());
        long conversationId = Conversation.getConversationKey(app, Contact.getIdByChatId(bob.chatId));
        assertEquals(1, Conversation.getUnreadCount(conversationId));
        notification.actions[0].actionIntent.send();
        assertTrue(host.runUntil(() -> notifications.getActiveNotifications().length == 0
                && Conversation.getUnreadCount(conversationId) == 0, 10000));

        // With the sound chosen for the chat; tapped, the chat opens under its contact's name.
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        NotificationSettings.setSoundUri(conversationId, sound.toString());
        bob.send("alice", "pong");
        assertTrue(host.runUntil(() -> notifications.getActiveNotifications().length == 1, 20000));
        Notification withSound = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(sound, withSound.sound);
        assertEquals(sound, notifications.getNotificationChannel(withSound.getChannelId()).getSound());
        withSound.contentIntent.send();
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatState.Messages
                && host.texts().contains("pong"), 10000));
        host.run(1000);
        assertEquals("Bob Baker", bar(host));
        assertEquals(0, notifications.getActiveNotifications().length);

        // In front: none.
        bob.send("alice", "in front");
        assertTrue(host.runUntil(() -> host.texts().contains("in front"), 20000));
        assertEquals(0, notifications.getActiveNotifications().length);

        // Notifications turned off for the chat: a message posts none.
        host.back();
        assertTrue(host.longPress("in front"));
        assertTrue(host.tap("Turn notifications off"));
        host.home();
        bob.send("alice", "muted");
        assertTrue(host.runUntil(() -> Conversation.getUnreadCount(conversationId) == 1, 20000));
        host.run(1000);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /** The name in the chat screen's action bar. */
    public static String bar(Host host) {
        TextView name = host.top().getActionBar().getCustomView().findViewById(R.id.contact_name);
        return name == null ? null : name.getText().toString();
    }
}
