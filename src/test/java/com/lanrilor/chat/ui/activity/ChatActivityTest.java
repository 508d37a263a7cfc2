package com.lanrilor.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanrilor.chat.R;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 6's screens on the chat screen: the FAB opens the new chat, the menu the new group, back closes each. */
@RunWith(HostRunner.class)
public class ChatActivityTest {

    @Test
    public void newChatAndNewGroupOpenWithTheirViewsAndBackCloses() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host host = new Host("alice", true);
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof WelcomeChatActivity, 30000));
        assertTrue(host.tap("Continue to chat"));
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity
                && ConnectionServiceManager.getInstance().getConnectionState() == ConnectionState.CONNECTED, 30000));
        ChatActivity chat = (ChatActivity) host.top();

        chat.findViewById(R.id.fab).performClick();
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Compose, 5000));
        assertTrue(chat.findViewById(R.id.new_group_txt).isShown());
        assertEquals(View.GONE, chat.findViewById(R.id.new_group_create).getVisibility());
        chat.onBackPressed();
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Conversations, 5000));

        assertTrue(shadowOf(chat).clickMenuItem(R.id.menu_new_group));
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Compose, 5000));
        assertTrue(chat.findViewById(R.id.new_group_txt).isShown());
        assertTrue(chat.findViewById(R.id.new_group_create).isShown());
        chat.onBackPressed();
        assertTrue(host.runUntil(() -> chat.getState() == ChatActivity.ChatState.Conversations
                && chat.findViewById(R.id.fab).isShown(), 5000));
    }
}
