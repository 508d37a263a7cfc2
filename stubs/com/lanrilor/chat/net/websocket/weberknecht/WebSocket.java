// Stand-in for the weberknecht WebSocket client the app carries under this package (not served by any registry):
// hands on to org.java_websocket's WebSocketClient. ws and wss (wss with the platform's default trust, as the
// callers pass no trust settings). Text frames only. Only the members the app calls.
package com.lanrilor.chat.net.websocket.weberknecht;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WebSocket {
    private final WebSocketClient client;
    private volatile WebSocketEventHandler handler;
    private volatile boolean opened = false;

    /** protocol, when given, is sent as Sec-WebSocket-Protocol; extraHeaders go into the handshake. */
    public WebSocket(URI url, String protocol, Map<String, String> extraHeaders) {
        client = new WebSocketClient(url) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                if (handler != null) handler.onOpen();
            }

            @Override
            public void onMessage(String message) {
                if (handler != null) handler.onMessage(new WebSocketMessage(message));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                onMessage(StandardCharsets.UTF_8.decode(bytes).toString());
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // As in weberknecht, onClose follows only a connection that was open; a failed
                // connect is reported by connect() throwing.
                if (opened && handler != null) {
                    opened = false;
                    handler.onClose();
                }
            }

            @Override
            public void onError(Exception e) {
                if (handler != null) handler.onError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        };
        client.setDaemon(true);
        if (protocol != null) client.addHeader("Sec-WebSocket-Protocol", protocol);
        if (extraHeaders != null) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                client.addHeader(header.getKey(), header.getValue());
            }
        }
    }

    public void setEventHandler(WebSocketEventHandler handler) {
        this.handler = handler;
    }

    /** Blocks until the handshake is done (onOpen has run); IOException when it fails. */
    public void connect() throws WebSocketException, IOException {
        boolean connected;
        try {
            connected = client.connectBlocking();
        } catch (InterruptedException e) {
            throw new WebSocketException("connect interrupted", e);
        }
        if (!connected) {
            throw new IOException("could not connect to " + client.getURI());
        }
    }

    public boolean isConnected() {
        return client.isOpen();
    }

    /** Sends the bytes (UTF-8 text) as one text frame. */
    public void send(byte[] data) throws WebSocketException {
        try {
            client.send(new String(data, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new WebSocketException("send failed", e);
        }
    }

    /** Closes the connection; one still connecting gives up (connect() throws), as when weberknecht's socket closes. */
    public void close() throws WebSocketException {
        client.close();
        if (!opened) {
            client.closeConnection(CloseFrame.ABNORMAL_CLOSE, "closed while connecting");
        }
    }
}
