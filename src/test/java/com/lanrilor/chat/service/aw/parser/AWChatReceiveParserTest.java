/*
 * Signs alice in, has bob send a normal message, and opens the thread so its texts can be read.
 * Bob then writes raw STOMP frames with sendFrame, and bob.received() is searched for what the app
 * answers. In the second half alice sends a message and bob replies with a hand-built NACK, and
 * the test waits for the message to reach bob again.
 */
package com.lanrilor.chat.service.aw.parser;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.net.stomp.Stomp;
import com.lanrilor.chat.net.stomp.StompCommand;
import com.lanrilor.chat.net.stomp.StompFrame;
import com.lanrilor.chat.net.stomp.UserMessageNack;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;
import com.lanrilor.host.Peer;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Undecryptable messages: one whose key map holds no key of this device is answered with a NACK to the
 * sending device and not stored; sent again (resubmit-reason) it is stored as undecryptable. The other way round, a
 * NACK from the receiver makes the app send its message again.
 */
@RunWith(HostRunner.class)
public class AWChatReceiveParserTest {

    @Test
    public void undecryptableMessagesAreNackedAndNackedOnesSentAgain() throws Exception {
        Host host = Host.signedIn("alice");
        Peer bob = new Peer("bob");
        bob.send("alice", "hello");
        // Tapping the message opens the thread, so the undecryptable text can be found later and
        // the input field exists for the send below.
        assertTrue(host.runUntil(() -> host.tap("hello"), 20000));

        UserMessage locked = new UserMessage();
        locked.from = bob.chatId;
        locked.to = Peer.chatId("alice");
        locked.messageId = UUID.randomUUID().toString();
        locked.keyMapId = UUID.randomUUID().toString();
        locked.keyMap = Collections.singletonMap("0123456789abcdef0123456789abcdef01234567", "AAAA");
        locked.body = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";
        // The flag false gives a first delivery with an empty resubmit-reason.
        bob.sendFrame(Stomp.getUserMessageFrame(locked, false));
        // The NACK must carry the locked message's id and bob's device id, so it names the device
        // that has to send again.
        assertTrue(host.runUntil(() -> bob.received().stream().anyMatch(m -> "USER_MESSAGE_NACK".equals(m.type)
                && locked.messageId.equals(m.messageId) && bob.deviceId.equals(m.json.get("deviceId").getAsString())), 10000));
        // After the NACK, no conversation event exists under the message's server id.
        assertNull(ConversationEvent.getByServerId(ChatApplication.getAppContext(), locked.messageId));
        // The same frame, now with resubmit-reason NACK, is stored, and the thread shows the
        // undecryptable-message string.
        bob.sendFrame(Stomp.getUserMessageFrame(locked, true));
        String undecryptable = ChatApplication.getAppContext().getString(R.string.undecryptable_message);
        assertTrue(host.runUntil(() -> host.texts().contains(undecryptable), 10000));

        EditText input = host.top().findViewById(R.id.edt_conversation_content);
        input.setText("can you read this?");
        host.top().findViewById(R.id.btn_send_message).performClick();
        assertTrue(host.runUntil(() -> bob.texts().contains("can you read this?"), 10000));
        Peer.Message sent = bob.received().stream().filter(m -> "can you read this?".equals(m.text)).findFirst().get();
        UserMessageNack nack = new UserMessageNack();
        nack.from = bob.chatId;
        nack.messageId = sent.messageId;
        // The NACK names alice's own device id as the device that could not decrypt, and it is
        // addressed to the sender's chat id taken from the received message.
        nack.deviceId = ChatApplication.getDeviceUid();
        bob.sendFrame(new StompFrame(StompCommand.SEND, new String[]{"destination:/user/" + sent.from}, new Gson().toJson(nack)));
        // A count of two means the original delivery plus exactly one send caused by the NACK.
        assertTrue(host.runUntil(() -> bob.texts().stream().filter("can you read this?"::equals).count() == 2, 10000));
    }
}
