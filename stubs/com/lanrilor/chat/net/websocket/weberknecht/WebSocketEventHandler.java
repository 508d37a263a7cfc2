// Stand-in for weberknecht's WebSocketEventHandler (see WebSocket): the events WebSocket hands to its handler.
package com.lanrilor.chat.net.websocket.weberknecht;

import java.io.IOException;

public interface WebSocketEventHandler {
    void onOpen();

    void onMessage(WebSocketMessage message);

    void onError(IOException exception);

    void onPing();

    void onPong();

    void onClose();
}
