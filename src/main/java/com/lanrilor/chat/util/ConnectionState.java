/*
 * Lists the three connection states, from disconnected through connecting to connected.
 */
package com.lanrilor.chat.util;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
