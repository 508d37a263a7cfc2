// Stand-in for weberknecht's WebSocketMessage (see WebSocket): one received text message.
package com.lanrilor.chat.net.websocket.weberknecht;

public class WebSocketMessage {
    private final String text;

    public WebSocketMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
