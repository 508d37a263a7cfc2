/*
 * Opens bob's thread and stops the chat server, then sends a message while disconnected so that it
 * gets the Retry mark. It starts a new server on the same port and folder and lets the app run for
 * two seconds. Retry must still be shown at that point, so the resend comes from the tap, after
 * which bob receives the message and the mark goes away.
 */
package com.lanrilor.chat.ui.adapters;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrilor.chat.R;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.chat.ChatServer;
import standin.deviceservices.DeviceServicesServer;

/** A message sent while the chat server is out of reach fails, shows Retry, and the retry sends it. */
@RunWith(HostRunner.class)
public class MessageRetryClickListenerTest {

    @Test
    public void aMessageSentWhileDisconnectedFailsAndTheRetrySendsIt() throws Exception {
        File servers = Files.createTempDirectory("servers").toFile();
        Host.startServers(0, 0, servers);
        Host host = Host.signedIn("alice");
        Peer bob = new Peer("bob");
        bob.send("alice", "are you there?");
        assertTrue(host.runUntil(() -> host.tap("are you there?"), 20000));
        assertTrue(host.runUntil(() -> host.texts().contains("Type a message"), 5000));

        // Kept so that the new server listens on the port the app connects to.
        int port = Host.chatServer.getPort();
        Host.chatServer.stop();
        assertTrue(host.runUntil(() -> ConnectionServiceManager.getInstance().getConnectionState() == ConnectionState.DISCONNECTED, 20000));
        EditText input = host.top().findViewById(R.id.edt_conversation_content);
        input.setText("sent while down");
        host.top().findViewById(R.id.btn_send_message).performClick();
        assertTrue(host.runUntil(() -> host.texts().contains("Retry"), 10000));

        // Same port, token lookup and "chat" folder under the same servers directory as the first
        // server.
        Host.chatServer = new ChatServer(port, DeviceServicesServer::chatIdForToken, new File(servers, "chat")).start();
        // A new Peer for bob, connected to the restarted server, is the one that must receive the
        // retried message.
        Peer bobAgain = new Peer("bob");
        host.run(2000);
        // Still showing after two seconds of running means nothing resent the message on its own.
        assertTrue(host.texts().contains("Retry"));
        assertTrue(host.tap("Retry"));
        assertTrue(host.runUntil(() -> bobAgain.texts().contains("sent while down"), 20000));
        assertTrue(host.runUntil(() -> !host.texts().contains("Retry"), 5000));
    }
}
