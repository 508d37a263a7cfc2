/*
 * Launches a first-time host to the welcome screen and checks its intro text, bold span and image,
 * then continues to chat. It then launches again and watches every polled step of the second start
 * for the welcome screen.
 */
package com.lanrilor.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The welcome screen shows on the first login only and continues to the chat screen. */
@RunWith(HostRunner.class)
public class WelcomeChatActivityTest {

    @Test
    public void welcomeOnFirstLoginOnlyContinuesToChat() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Host host = new Host("alice", true);
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof WelcomeChatActivity, 30000));
        TextView intro = host.top().findViewById(R.id.intro_text);
        assertEquals("LanriLor Chat Getting started", intro.getText().toString());
        StyleSpan[] bold = ((Spanned) intro.getText()).getSpans(0, intro.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // Only the first span is checked: it must be bold and end right after "LanriLor Chat", at
        // offset 13.
        assertEquals("LanriLor Chat".length(), ((Spanned) intro.getText()).getSpanEnd(bold[0]));
        assertNotNull(((ImageView) host.top().findViewById(R.id.chat_welcome_image)).getDrawable());

        assertTrue(host.tap("Continue to chat"));
        assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 10000));

        // A later start goes to the chat screen without the welcome screen.
        Activity chat = host.top();
        // The earlier chat activity is kept so that the wait below ends only on a new ChatActivity
        // from this launch.
        host.launch();
        // A one-element array so that the lambda can set it; through |= any poll that sees the
        // welcome screen sets it for good.
        boolean[] welcomed = {false};
        assertTrue(host.runUntil(() -> {
            welcomed[0] |= host.top() instanceof WelcomeChatActivity;
            return host.top() instanceof ChatActivity && host.top() != chat;
        }, 20000));
        // A further second catches a welcome screen that would only appear after the chat screen.
        host.run(1000);
        assertFalse(welcomed[0] || host.top() instanceof WelcomeChatActivity);
    }
}
