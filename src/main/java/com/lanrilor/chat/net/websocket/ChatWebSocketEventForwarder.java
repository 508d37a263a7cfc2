/*
 * Adapts the WebSocket library's event callbacks to ChatWebSocket: open, close and text messages
 * are passed on, errors are only logged, and ping and pong are ignored.
 */
package com.lanrilor.chat.net.websocket;

import com.lanrilor.chat.net.websocket.weberknecht.WebSocketEventHandler;
import com.lanrilor.chat.net.websocket.weberknecht.WebSocketMessage;
import com.lanrilor.util.Logger;

import java.io.IOException;

final class ChatWebSocketEventForwarder implements WebSocketEventHandler {

    final ChatWebSocket socket;
    ChatWebSocketEventForwarder(ChatWebSocket s) {
        this.socket = s;
    }

    @Override
    public final void onClose() {
        // IncomingHeartbeatTask also calls this when the server heartbeat lapses.
        socket.onClose();
    }

    @Override
    public final void onError(IOException e) {
        // An error alone does not start reconnecting; that happens only when a close is reported.
        Logger.info("WebSocket Error", e);
    }

    @Override
    public final void onMessage( WebSocketMessage message) {
        socket.onText( message.getText() );
    }

    @Override
    public final void onOpen() {
        socket.onOpen();
    }

    @Override
    public final void onPing() {
        // STOMP heartbeats are used instead of websocket ping/pong messages
    }

    @Override
    public final void onPong() {
        // STOMP heartbeats are used instead of websocket ping/pong messages
    }
}
