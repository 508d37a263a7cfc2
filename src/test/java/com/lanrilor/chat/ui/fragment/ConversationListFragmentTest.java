/*
 * Signs alice in and has bob send two messages, then takes the single conversation row through the
 * list's features in order. These are the unread mark, a search with no match, the notification
 * settings in the long-press menu, opening and leaving the thread, swipe to delete, and the new
 * chat button. All steps share one conversation, so each depends on the ones before. For example,
 * the unread mark clears only after the thread has been opened.
 */
package com.lanrilor.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.NotificationSettings;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The conversation list as messages arrive: the row with the last message and the unread mark; search; the
 * long-press menu (notifications off and on, the sound); open; swipe to delete; the button to a new chat.
 */
@RunWith(HostRunner.class)
public class ConversationListFragmentTest {

    private Host host;

    @Test
    public void rowsFollowMessagesAndTheirMenusAct() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Peer bob = new Peer("bob");
        host = Host.signedIn("alice");

        bob.send("alice", "hello alice");
        assertTrue(host.runUntil(() -> host.texts().contains("hello alice"), 20000));
        bob.send("alice", "are you there?");
        assertTrue(host.runUntil(() -> host.texts().contains("are you there?"), 20000));
        // Both messages belong to one conversation, so there is a single row.
        assertEquals(1, list().getCount());
        assertEquals(View.VISIBLE, row().findViewById(R.id.img_unread_indicator).getVisibility());

        assertTrue(host.tap("Search"));
        host.type("zz");
        // The query "zz" matches nothing, so the list empties; Navigate up must bring the row
        // back.
        assertTrue(host.runUntil(() -> list().getCount() == 0, 5000));
        assertTrue(host.tap("Navigate up"));
        assertTrue(host.runUntil(() -> list().getCount() == 1, 5000));

        assertTrue(host.longPress("are you there?"));
        assertTrue(host.tap("Turn notifications off"));
        assertTrue(host.runUntil(() -> row().findViewById(R.id.img_notifications).getVisibility() == View.VISIBLE, 5000));
        // The row's item id is the conversation id that the notification settings are stored
        // under.
        long conversationId = list().getItemIdAtPosition(0);
        assertFalse(NotificationSettings.isNotifying(conversationId));
        host.longPress("are you there?");
        assertTrue(host.tap("Turn notifications on"));
        assertTrue(NotificationSettings.isNotifying(conversationId));
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The host answers the ringtone picker's intent with this URI, so Choose sound gets a
        // result without any real picker.
        host.apps.put(RingtoneManager.ACTION_RINGTONE_PICKER, intent -> new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        host.longPress("are you there?");
        assertTrue(host.tap("Choose sound"));
        assertTrue(host.runUntil(() -> sound.toString().equals(NotificationSettings.getSoundUri(conversationId)), 5000));

        assertTrue(host.tap("are you there?"));
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatState.Messages
                && host.texts().contains("hello alice"), 5000));
        host.back();
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatState.Conversations
                && row().findViewById(R.id.img_unread_indicator).getVisibility() != View.VISIBLE, 5000));

        // A swipe of 300 pixels to the left reveals the Delete action.
        assertTrue(host.swipe("are you there?", -300));
        assertTrue(host.tap("Delete"));
        assertTrue(host.runUntil(() -> list().getCount() == 0 && host.texts().contains("No chats yet"), 5000));

        assertTrue(host.tap("New chat"));
        assertTrue(host.runUntil(() -> ((ChatActivity) host.top()).getState() == ChatState.Compose, 5000));
    }

    /**
     * Looked up again on each call, so it follows whatever activity is in front.
     */
    private ListView list() {
        return host.top().findViewById(R.id.conversations_list_view);
    }

    /** The first row on screen (its content, inside the swipe row). */
    private View row() {
        // Goes up three parents from the sender text to reach the row content, so the row layout
        // must keep that nesting for the visibility checks.
        TextView sender = list().getChildAt(0).findViewById(R.id.txt_conversation_sender);
        return (View) sender.getParent().getParent().getParent();
    }
}
