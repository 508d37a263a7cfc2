/*
 * Starts the servers and launches a host built with true. It checks that the first activity is the
 * splash screen and that it reaches the welcome screen with no login input. Continuing must end on
 * the chat screen in the Conversations state with the connection manager CONNECTED. Both long
 * waits allow 30 seconds.
 */
package com.lanrilor.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start as the user makes it, through the agent's SSO session, to the connected chat screen. */
@RunWith(HostRunner.class)
public class SplashActivityTest {

    @Test
    public void startLogsInThroughTheAgentAndReachesTheConnectedChatScreen() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host host = new Host("alice", true);

        assertTrue(host.launch() instanceof SplashActivity);
        assertTrue(host.runUntil(() -> host.top() instanceof WelcomeChatActivity, 30000));
        assertTrue(host.tap("Continue to chat"));
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity
                && ConnectionServiceManager.getInstance().getConnectionState() == ConnectionState.CONNECTED, 30000));
        assertEquals(ChatActivity.ChatState.Conversations, ((ChatActivity) host.top()).getState());
    }
}
