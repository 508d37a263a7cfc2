/*
 * Starts local servers in a temp directory, keeps the chat server's port and signs alice in. It
 * then drives the connection through sign-out and sign-in, a network loss with the server
 * restarted, and a server that accepts connections but never replies. After each step it reads the
 * banner text and the status menu from the chat screen and the state from
 * ConnectionServiceManager. menu() opens the menu on each call, and the test then taps one of its
 * items, so each menu() call is followed by a tap.
 */
package com.lanrilor.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.chat.ChatServer;
import standin.deviceservices.DeviceServicesServer;

/**
 * The connection's banners and status menus on the chat screen; sign out and sign in again; the
 * network lost and back (ChatReceiver reconnects); a server that does not answer, and "Stop connecting".
 */
@RunWith(HostRunner.class)
public class UIControllerBaseTest {

    private Host host;

    @Test
    public void bannersAndMenusFollowTheConnection() throws Exception {
        File servers = Files.createTempDirectory("servers").toFile();
        Host.startServers(0, 0, servers);
        int port = Host.chatServer.getPort();
        host = Host.signedIn("alice");
        // banner() returns an empty string for a hidden banner, so empty means no banner is shown.
        assertEquals("", banner());

        // While signed in, the menu lists every status except the current one plus Sign out; after
        // switching to Busy it lists Available instead of Busy.
        assertEquals(List.of("Busy", "Invisible", "Sign out"), menu());
        assertTrue(host.tap("Sign out"));
        assertTrue(host.runUntil(() -> banner().equals("You are offline"), 10000));
        assertEquals(ConnectionState.DISCONNECTED, state());
        assertEquals(List.of("Sign in as", "Available", "Busy", "Invisible"), menu());
        // Choosing a status while offline signs in with that status, which the stored self
        // presence confirms as BUSY's ordinal.
        assertTrue(host.tap("Busy"));
        assertTrue(host.runUntil(() -> state() == ConnectionState.CONNECTED && banner().isEmpty(), 20000));
        assertEquals(Status.BUSY.ordinal(), Contact.getSelfPresenceStatus());
        assertEquals(List.of("Available", "Invisible", "Sign out"), menu());
        host.tap("Available");

        host.network(false);
        Host.chatServer.stop();
        assertTrue(host.runUntil(() -> banner().equals("You are offline"), 10000));
        // The new server reuses the saved port and the same chat folder under the temp directory,
        // so the app can reach it at the same address.
        Host.chatServer = new ChatServer(port, DeviceServicesServer::chatIdForToken, new File(servers, "chat")).start();
        // Only the network coming back triggers the reconnect; nothing is tapped.
        host.network(true);
        assertTrue(host.runUntil(() -> state() == ConnectionState.CONNECTED && banner().isEmpty(), 20000));

        Host.chatServer.stop();
        assertTrue(host.runUntil(() -> banner().equals("You are offline"), 20000));
        // A bare socket on the port takes the connection but sends nothing back, so connecting
        // stays in progress until the user stops it; try-with-resources closes the socket at the
        // end.
        try (ServerSocket silent = new ServerSocket(port)) { // accepts, never answers
            assertEquals(List.of("Sign in as", "Available", "Busy", "Invisible"), menu());
            host.tap("Available");
            assertTrue(host.runUntil(() -> banner().equals("Connecting…"), 10000));
            // While connecting, the menu offers only "Stop connecting".
            assertEquals(List.of("Stop connecting"), menu());
            host.tap("Stop connecting");
            assertTrue(host.runUntil(() -> banner().equals("You are offline") && state() == ConnectionState.DISCONNECTED, 10000));
        }
    }

    private static ConnectionState state() {
        return ConnectionServiceManager.getInstance().getConnectionState();
    }

    private String banner() {
        TextView banner = host.top().findViewById(R.id.connection_information);
        return banner.getVisibility() == View.VISIBLE ? banner.getText().toString() : "";
    }

    /** Taps the own status in the action bar: the texts of the menu that opens. */
    private List<String> menu() throws InterruptedException {
        // Counts the texts on screen before the click and returns only the ones added after it,
        // which relies on host.texts() putting the menu's texts at the end.
        int shown = host.texts().size();
        host.top().getActionBar().getCustomView().performClick();
        host.run(300);
        return host.texts().subList(shown, host.texts().size());
    }
}
