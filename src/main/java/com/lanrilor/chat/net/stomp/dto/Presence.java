/*
 * Presence update with location, sender and Status, typed PRESENCE; a constructor can preset
 * status.
 */
package com.lanrilor.chat.net.stomp.dto;

public class Presence {
	public Location location;
	public String from;
	public Status status;
	public AWChatMessageType type = AWChatMessageType.PRESENCE;


	public Presence() {}

	public Presence(Status s) {
		status = s;
	}
}
