package com.lanrilor.chat.service.aw.parser;

/**
 * Enum values for different Stomp sending commands
 */
public enum AWChatCommand {

    /**
     * Connect command
     */
    CONNECT,

    /**
     * DISCONNECT command
     */
    DISCONNECT,

    /**
     * SUBSCRIBE command
     */
    SUBSCRIBE,

    /**
     * SEND command
     */
    SEND
}
