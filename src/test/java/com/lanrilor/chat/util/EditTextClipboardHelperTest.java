package com.lanrilor.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Copy and paste under the SDK's data-loss settings (configtypeid 21): with data-loss prevention on, text
 * copied from a message stays in the app (other apps get a notice) and pastes into the message field; with copy and
 * paste off, message text cannot be selected.
 */
@RunWith(HostRunner.class)
public class EditTextClipboardHelperTest {

    @Test
    public void copiedTextStaysInTheAppUnderDataLossPrevention() throws Exception {
        Host.startServers(0, 0, Files.createTempDirectory("servers").toFile());
        Map<String, String> dlp = Host.deviceServices.sdkSettings.get("DataLossPreventionV2");
        dlp.put("EnableDataLossPrevention", "true");
        Host host = Host.signedIn("alice");
        Peer bob = new Peer("bob");
        bob.send("alice", "the code is 4711");
        assertTrue(host.runUntil(() -> host.tap("the code is 4711"), 20000));
        assertTrue(host.runUntil(() -> message(host, "the code is 4711") != null, 5000));

        TextView message = message(host, "the code is 4711");
        assertTrue(message.isTextSelectable());
        Selection.setSelection((Spannable) message.getText(), 0, message.getText().length());
        assertTrue(message.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(android.R.id.copy)));
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("Copying this text out of the app is not allowed.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        EditText input = host.top().findViewById(R.id.edt_conversation_content);
        input.setText("remember");
        input.setSelection(input.length());
        assertTrue(input.onTextContextMenuItem(android.R.id.paste));
        assertEquals("remember the code is 4711", input.getText().toString());

        // Selected backwards, the text is copied and replaced all the same.
        Selection.setSelection((Spannable) message.getText(), message.getText().length(), 0);
        assertTrue(message.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(android.R.id.copy)));
        Selection.setSelection(input.getText(), input.length(), 0);
        assertTrue(input.onTextContextMenuItem(android.R.id.paste));
        assertEquals("the code is 4711", input.getText().toString());

        // A clip of several items from another app: the items follow the first one in their order.
        ClipData clip = ClipData.newPlainText("other app", "one");
        clip.addItem(new ClipData.Item("two"));
        clip.addItem(new ClipData.Item("three"));
        clipboard.setPrimaryClip(clip);
        input.setText("remember");
        input.setSelection(input.length());
        assertTrue(input.onTextContextMenuItem(android.R.id.paste));
        assertEquals("remember onetwo\nthree\n", input.getText().toString());

        // Copy and paste turned off: the next start of the chat screen takes the setting, message text is not selectable.
        dlp.put("EnableCopyPaste", "false");
        host.back();
        host.launch();
        assertTrue(host.runUntil(() -> host.tap("the code is 4711"), 20000));
        assertTrue(host.runUntil(() -> message(host, "the code is 4711") != null, 5000));
        assertFalse(message(host, "the code is 4711").isTextSelectable());
    }

    private static TextView message(Host host, String text) {
        ListView list = host.top().findViewById(R.id.messages_list_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.txtView_message);
            if (view != null && view.getText().toString().trim().equals(text)) {
                return view;
            }
        }
        return null;
    }
}
