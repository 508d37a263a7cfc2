/*
 * Checks that the two ways into the Compose state differ only in the create control. The FAB shows
 * the group name field with the create button GONE, and the new-group menu item shows both. Each
 * back press must return to Conversations. The state changes are awaited through host.runUntil,
 * not asserted at once, because they happen after the click returns.
 */
package com.lanrilor.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanrilor.chat.R;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The new chat's screens on the chat screen: the FAB opens the new chat, the menu the new group, back closes each. */
@RunWith(HostRunner.class)
public class ChatActivityTest {

    @Test
    public void newChatAndNewGroupOpenWithTheirViewsAndBackCloses() throws Exception {
        Host host = Host.signedIn("alice");
        ChatActivity chat = (ChatActivity) host.top();

        chat.findViewById(R.id.fab).performClick();
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Compose, 5000));
        assertTrue(chat.findViewById(R.id.new_group_txt).isShown());
        // GONE rather than INVISIBLE, so the create button takes no room in the plain new chat.
        assertEquals(View.GONE, chat.findViewById(R.id.new_group_create).getVisibility());
        chat.onBackPressed();
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Conversations, 5000));

        assertTrue(shadowOf(chat).clickMenuItem(R.id.menu_new_group));
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Compose, 5000));
        assertTrue(chat.findViewById(R.id.new_group_txt).isShown());
        assertTrue(chat.findViewById(R.id.new_group_create).isShown());
        chat.onBackPressed();
        // Waiting for the FAB as well proves that the conversations screen came back, not just the
        // state value.
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Conversations
                && chat.findViewById(R.id.fab).isShown(), 5000));
    }
}
