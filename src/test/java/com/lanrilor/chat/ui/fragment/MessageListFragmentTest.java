/*
 * Runs one conversation between alice and a Peer for bob through its steps in order. These are
 * receipt with the unread marker and the acknowledgement to bob, a link tap, and sending with its
 * status changes. They continue with a draft kept across leaving, paging of older messages, and
 * in-thread search. Later steps rest on earlier state: the twenty messages sent while the draft is
 * pending are what the paging step counts. The helpers look up views in the current top activity
 * on each call, so they follow the screen after each back press.
 */
package com.lanrilor.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Messages between alice (the app) and bob (a Peer), in the thread's screen. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageListFragmentTest {
    private Host host;

    @Test
    public void textGoesBothWaysWithMarksLinksSearchDraftAndOlderMessages() throws Exception {
        host = Host.signedIn("alice");
        Peer bob = new Peer("bob");

        // Received and decrypted, acknowledged to bob, shown under the unread marker.
        String id = bob.send("alice", "hello alice, see awbs://intranet.example/page");
        // Retried until the conversation row with this text can be tapped, which opens the thread.
        assertTrue(host.runUntil(() -> host.tap("hello alice, see awbs://intranet.example/page"), 20000));
        assertTrue(host.runUntil(() -> host.texts().contains("Unread messages"), 5000));
        List<String> texts = host.texts();
        // The marker must come right before the message in the screen's text order; the whole text
        // list is the failure message.
        assertEquals(texts.toString(), texts.indexOf("Unread messages") + 1, texts.indexOf("hello alice, see awbs://intranet.example/page"));
        // bob must receive an acknowledgement carrying the id that send returned.
        assertTrue(host.runUntil(() -> bob.received().stream().anyMatch(m -> "USER_MESSAGE_ACK".equals(m.type) && id.equals(m.messageId)), 5000));

        // The link opens its address.
        tapOn(messageView("hello alice, see awbs://intranet.example/page"), "awbs://");
        // The link starts an activity, so its address is read from the shadow's record of started
        // activities.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("awbs://intranet.example/page", opened.getDataString());

        // Sent: encrypted to bob, in progress, sent once the server has it, delivered once bob acknowledges it.
        EditText input = host.top().findViewById(R.id.edt_conversation_content);
        input.setText("hi bob");
        host.top().findViewById(R.id.btn_send_message).performClick();
        assertTrue(host.runUntil(() -> bob.texts().contains("hi bob"), 10000));
        // The id bob saw is the server id under which the app stores the event, and status() reads
        // it.
        Peer.Message sent = bob.received().stream().filter(m -> "hi bob".equals(m.text)).findFirst().get();
        // ACK_PENDING must hold before bob acknowledges; the current status is the failure
        // message.
        assertTrue(status(sent.messageId), host.runUntil(() -> "ACK_PENDING".equals(status(sent.messageId)), 5000));
        bob.ack(sent);
        assertTrue(host.runUntil(() -> "SUCCESS".equals(status(sent.messageId)), 5000));
        // The in-progress label must be gone once the message is delivered.
        assertTrue(host.runUntil(() -> host.texts().contains("hi bob") && !host.texts().contains("Sending…"), 5000));

        // A draft stays when the thread is left and shows again when it is opened.
        input.setText("half a thought");
        // The thread is left with text still in the box, and that draft must be shown again on
        // return.
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> host.texts().contains("Chats"), 5000));
        // Twenty more messages make 22 in the thread together with the first received message and
        // the reply.
        for (int i = 1; i <= 20; i++) {
            bob.send("alice", "older " + i);
        }
        assertTrue(host.runUntil(() -> host.texts().contains("older 20"), 20000));
        assertTrue(host.tap("older 20"));
        assertTrue(host.runUntil(() -> host.texts().contains("half a thought"), 5000));
        // Two seconds in the thread before leaving, so the reopened thread counts as read.
        host.run(2000);

        // Once read, the thread opens with the last 16 messages; scrolling to the top loads the older ones.
        host.top().onBackPressed();
        host.run(1000);
        assertTrue(host.tap("older 20"));
        assertTrue(host.runUntil(() -> list() != null && list().getCount() > 0, 5000));
        host.run(2000);
        // Only the first page of the 22 is loaded at first.
        assertTrue(list().getCount() < 22);
        // Scrolling to the first row must load the rest, up to all 22.
        list().setSelection(0);
        assertTrue(host.runUntil(() -> list().getCount() == 22, 5000));

        // Search in the thread shows the match, highlighted.
        host.run(1000);
        host.top().findViewById(R.id.menu_search).performClick();
        // After the menu click, the search box is the first shown SearchView in the window.
        SearchView search = find(host.top().getWindow().getDecorView(), SearchView.class);
        search.setQuery("older 3", false);
        // The first 7 characters, the whole "older 3", must carry a background highlight;
        // messageView compares the whole trimmed text, so "older 13" cannot match.
        assertTrue(host.runUntil(() -> messageView("older 3") != null
                && ((Spanned) messageView("older 3").getText()).getSpans(0, 7, BackgroundColorSpan.class).length > 0, 5000));
    }

    /**
     * Depth-first search for the first shown view of that type; a matching view that is hidden is
     * passed over, but its children are still searched.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ListView list() {
        return host.top().findViewById(R.id.messages_list_view);
    }

    /**
     * Only rows currently laid out are searched, so a message scrolled off screen gives null.
     */
    private TextView messageView(String text) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.txtView_message);
            if (view != null && view.getText().toString().trim().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** A finger's tap on the first character of the part of the view's text. */
    private static void tapOn(TextView view, String part) {
        int offset = view.getText().toString().indexOf(part);
        int line = view.getLayout().getLineForOffset(offset);
        // x is the character's horizontal position plus 2 pixels so that it lands inside the
        // character, and y is the middle of its line; both are offset by the padding into view
        // coordinates.
        float x = view.getTotalPaddingLeft() + view.getLayout().getPrimaryHorizontal(offset) + 2;
        float y = view.getTotalPaddingTop() + (view.getLayout().getLineTop(line) + view.getLayout().getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String status(String serverId) {
        // Null until the app has stored an event with this server id, which keeps the callers'
        // waits polling.
        ConversationEvent event = ConversationEvent.getByServerId(ChatApplication.getAppContext(), serverId);
        return event == null ? null : event.eventStatus;
    }
}
