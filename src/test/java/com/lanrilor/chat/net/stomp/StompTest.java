package com.lanrilor.chat.net.stomp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.net.stomp.dto.Presence;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.chat.net.stomp.dto.UserMessageAck;
import com.lanrilor.chat.net.websocket.weberknecht.WebSocket;
import com.lanrilor.chat.net.websocket.weberknecht.WebSocketEventHandler;
import com.lanrilor.chat.net.websocket.weberknecht.WebSocketMessage;
import com.lanrilor.chat.util.UrlUtils;
import com.lanrilor.host.HostRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.chat.ChatServer;

/** The STOMP frames the app writes read back equal, and the chat server answers them over the app's WebSocket. */
@RunWith(HostRunner.class)
public class StompTest {

    @Test
    public void everyFrameTheAppSendsReadsBackEqual() {
        UserMessage message = new UserMessage();
        message.from = "alice";
        message.to = "bob";
        message.messageId = "m-1";
        message.body = "multi\nline: text";
        UserMessageAck ack = new UserMessageAck();
        ack.messageId = "m-1";
        UserMessageNack nack = new UserMessageNack();
        nack.deviceId = "d-2";

        for (StompFrame frame : new StompFrame[] {Stomp.getConnectFrame(300000, 600000), Stomp.getDisconnectFrame("77"),
                Stomp.getSubscribeMessagesFrame("s-1"), Stomp.getUserMessageFrame(message, true),
                Stomp.getConversationMessageFrame(message, false), Stomp.getPresenceFrame(new Presence(Status.AVAILABLE), null),
                Stomp.getAckFrame(ack, "bob"), Stomp.getNackFrame(nack, "bob")}) {
            StompFrame read = Stomp.read(new String(frame.toRawFrame(), StandardCharsets.UTF_8));
            assertEquals(frame.command, read.command);
            assertArrayEquals(frame.headers, read.headers);
            assertEquals(frame.body, read.body);
        }
        assertEquals("/user/bob", Stomp.getUserMessageFrame(message, true).getHeader("destination").getValue());
        assertEquals("NACK", Stomp.getUserMessageFrame(message, true).getHeader("resubmit-reason").getValue());
        assertEquals("", Stomp.getUserMessageFrame(message, false).getHeader("resubmit-reason").getValue());
        assertEquals("/conversation/bob", Stomp.getConversationMessageFrame(message, false).getHeader("destination").getValue());
        assertEquals("/presence", Stomp.getPresenceFrame(new Presence(Status.AVAILABLE), null).getHeader("destination").getValue());

        // A server frame after heart-beat newlines; a lone heart-beat holds no frame; an unknown command reads as null.
        StompFrame received = Stomp.read("\n\nMESSAGE\ndestination:/user/queue/messages\nsent-time:a:b\n\n{\"x\":1}\0");
        assertEquals(StompCommand.MESSAGE, received.command);
        assertEquals("a:b", received.getHeader("sent-time").getValue());
        assertEquals("{\"x\":1}", received.getJsonBody());
        assertNull(Stomp.read("\n"));
        assertNull(Stomp.read("BEGIN\n\n\0").command);
    }

    @Test
    public void chatServerAnswersTheFramesOverTheChatSocket() throws Exception {
        ChatServer server = new ChatServer(0).start();
        server.addToken("token-a", "alice@chat");
        AppPreferences.setOauthToken("Bearer token-a");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // As ChatWebSocket.connect opens it.
        WebSocket socket = new WebSocket(UrlUtils.toChatSocketUri(server.getUrl()), null, null);
        socket.setEventHandler(new WebSocketEventHandler() {
            public void onOpen() {
            }

            public void onMessage(WebSocketMessage message) {
                received.add(message.getText());
            }

            public void onError(IOException exception) {
            }

            public void onPing() {
            }

            public void onPong() {
            }

            public void onClose() {
            }
        });
        try {
            socket.connect();
            socket.send(Stomp.getConnectFrame(300000, 600000).toRawFrame());
            StompFrame connected = Stomp.read(received.poll(10, TimeUnit.SECONDS));
            assertEquals(StompCommand.CONNECTED, connected.command);
            assertEquals("alice@chat", connected.getHeader("user-name").getValue());
            assertEquals("600000,300000", connected.getHeader("heart-beat").getValue());

            UserMessage message = new UserMessage();
            message.to = "bob@chat";
            message.messageId = "m-1";
            socket.send(Stomp.getUserMessageFrame(message, false).toRawFrame());
            StompFrame receipt = Stomp.read(received.poll(10, TimeUnit.SECONDS));
            assertEquals(StompCommand.RECEIPT, receipt.command);
            assertEquals("m-1", receipt.getHeader("receipt-id").getValue());
        } finally {
            socket.close();
            server.stop();
        }
    }
}
