package com.lanrilor.chat.net.stomp;

/**
 * STOMP commands: the client sends CONNECT, SUBSCRIBE, SEND and DISCONNECT; the server answers
 * with CONNECTED, MESSAGE, RECEIPT and ERROR.
 */
public enum StompCommand {
    CONNECT, CONNECTED, SUBSCRIBE, SEND, MESSAGE, RECEIPT, ERROR, DISCONNECT
}
