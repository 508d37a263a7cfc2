package com.lanrilor.chat.net.stomp;

import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;

/**
 * Asks the sending device (deviceId) to send message messageId again; see AWChatReceiveParser.
 */
public class UserMessageNack {
    public String from;
    public String messageId;
    public String deviceId;
    public AWChatMessageType type = AWChatMessageType.USER_MESSAGE_NACK;
}
