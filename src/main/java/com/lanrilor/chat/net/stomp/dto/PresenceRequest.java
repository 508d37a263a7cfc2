/*
 * Carries only a sender id, with type preset to PRESENCE_REQUEST.
 */
package com.lanrilor.chat.net.stomp.dto;

public class PresenceRequest {
	public String from;
	public AWChatMessageType type = AWChatMessageType.PRESENCE_REQUEST;

}
