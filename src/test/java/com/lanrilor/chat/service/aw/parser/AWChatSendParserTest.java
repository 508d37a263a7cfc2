/*
 * Signs alice in and waits for bob's first message, signs her out through the status menu and
 * waits for DISCONNECTED, then has bob send twice while she is away. It signs her back in as
 * Available and checks that both messages appear and that bob gets acknowledgements for their ids,
 * which bob.send returned.
 */
package com.lanrilor.chat.service.aw.parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The message archive: what bob sent while alice was signed out comes from the archive when she signs in
 * again, decrypted with the key map fetched from the server (archived messages carry none), and is acknowledged.
 */
@RunWith(HostRunner.class)
public class AWChatSendParserTest {

    @Test
    public void messagesSentWhileSignedOutComeFromTheArchiveAtTheNextSignIn() throws Exception {
        Host host = Host.signedIn("alice");
        Peer bob = new Peer("bob");
        bob.send("alice", "before");
        assertTrue(host.runUntil(() -> host.texts().contains("before"), 20000));

        host.top().getActionBar().getCustomView().performClick();
        host.run(300);
        assertTrue(host.tap("Sign out"));
        assertTrue(host.runUntil(() -> state() == ConnectionState.DISCONNECTED, 10000));
        // The extra second lets the sign-out settle before bob sends.
        host.run(1000);
        String first = bob.send("alice", "while you were out");
        String second = bob.send("alice", "and once more");
        host.run(2000);
        // Two seconds after sending, the text has still not appeared, so any later arrival comes
        // only through the next sign-in.
        assertFalse(host.texts().contains("and once more"));

        host.top().getActionBar().getCustomView().performClick();
        host.run(300);
        assertTrue(host.tap("Available"));
        assertTrue(host.runUntil(() -> host.texts().contains("and once more"), 20000));
        // Tapping the newest text opens its thread, where the earlier archived message must also
        // show.
        assertTrue(host.tap("and once more"));
        assertTrue(host.runUntil(() -> host.texts().contains("while you were out"), 5000));
        // The wait ends once two acks matching either of the two ids have reached bob.
        assertTrue(host.runUntil(() -> bob.received().stream().filter(m -> "USER_MESSAGE_ACK".equals(m.type)
                && (first.equals(m.messageId) || second.equals(m.messageId))).count() == 2, 10000));
    }

    private static ConnectionState state() {
        return ConnectionServiceManager.getInstance().getConnectionState();
    }
}
