/*
 * Acknowledges one message by its messageId; type is preset to USER_MESSAGE_ACK.
 */
package com.lanrilor.chat.net.stomp.dto;

public class UserMessageAck {
	public String from;
	public String messageId;
	public AWChatMessageType type = AWChatMessageType.USER_MESSAGE_ACK;
}
