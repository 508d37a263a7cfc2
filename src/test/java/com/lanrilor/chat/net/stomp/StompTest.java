/*
 * Builds one frame of each kind the app sends through Stomp's factory methods, turns it into raw
 * bytes with toRawFrame, decodes them as UTF-8 and parses them back with Stomp.read, then compares
 * command, header array and body. It then checks the destination and resubmit-reason headers the
 * factories set, and parses hand-written server input that has heart-beats, a colon inside a
 * header value, and an unknown command.
 */
package com.lanrilor.chat.net.stomp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrilor.chat.net.stomp.dto.Presence;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.chat.net.stomp.dto.UserMessageAck;
import com.lanrilor.host.HostRunner;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The STOMP frames the app writes read back equal. */
@RunWith(HostRunner.class)
public class StompTest {

    @Test
    public void everyFrameTheAppSendsReadsBackEqual() {
        // The body holds a newline and a colon, the characters that split STOMP lines and header
        // names from values, so the round trip shows the body comes back whole.
        UserMessage message = new UserMessage();
        message.from = "alice";
        message.to = "bob";
        message.messageId = "m-1";
        message.body = "multi\nline: text";
        UserMessageAck ack = new UserMessageAck();
        ack.messageId = "m-1";
        UserMessageNack nack = new UserMessageNack();
        nack.deviceId = "d-2";

        // The user message frame is built with the flag true and the conversation frame with
        // false, so both forms of that flag go through the round trip.
        for (StompFrame frame : new StompFrame[] {Stomp.getConnectFrame(300000, 600000), Stomp.getDisconnectFrame("77"),
                Stomp.getSubscribeMessagesFrame("s-1"), Stomp.getUserMessageFrame(message, true),
                Stomp.getConversationMessageFrame(message, false), Stomp.getPresenceFrame(new Presence(Status.AVAILABLE), null),
                Stomp.getAckFrame(ack, "bob"), Stomp.getNackFrame(nack, "bob")}) {
            StompFrame read = Stomp.read(new String(frame.toRawFrame(), StandardCharsets.UTF_8));
            assertEquals(frame.command, read.command);
            // The headers are compared as ordered arrays, so reading back must keep their order as
            // well as their values.
            assertArrayEquals(frame.headers, read.headers);
            assertEquals(frame.body, read.body);
        }
        assertEquals("/user/bob", Stomp.getUserMessageFrame(message, true).getHeader("destination").getValue());
        assertEquals("NACK", Stomp.getUserMessageFrame(message, true).getHeader("resubmit-reason").getValue());
        // With the flag false the header is still there with an empty value; if it were absent,
        // getHeader would give nothing to call getValue on and the test would fail.
        assertEquals("", Stomp.getUserMessageFrame(message, false).getHeader("resubmit-reason").getValue());
        assertEquals("/conversation/bob", Stomp.getConversationMessageFrame(message, false).getHeader("destination").getValue());
        assertEquals("/presence", Stomp.getPresenceFrame(new Presence(Status.AVAILABLE), null).getHeader("destination").getValue());

        // A server frame after heart-beat newlines; a lone heart-beat holds no frame; an unknown command reads as null.
        StompFrame received = Stomp.read("\n\nMESSAGE\ndestination:/user/queue/messages\nsent-time:a:b\n\n{\"x\":1}\0");
        assertEquals(StompCommand.MESSAGE, received.command);
        assertEquals("a:b", received.getHeader("sent-time").getValue());
        assertEquals("{\"x\":1}", received.getJsonBody());
        // A lone newline gives no frame at all, whereas an unknown command still gives a frame
        // whose command is null.
        assertNull(Stomp.read("\n"));
        assertNull(Stomp.read("BEGIN\n\n\0").command);
    }
}
