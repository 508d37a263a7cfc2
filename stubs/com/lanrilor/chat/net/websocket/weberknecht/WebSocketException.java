// Stand-in for weberknecht's WebSocketException (see WebSocket); unchecked, as the app's callers catch it around
// calls that declare nothing.
package com.lanrilor.chat.net.websocket.weberknecht;

public class WebSocketException extends RuntimeException {
    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
