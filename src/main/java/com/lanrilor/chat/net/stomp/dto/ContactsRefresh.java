/*
 * Carries a sender id, with type preset to CONTACTS_REFRESH.
 */
package com.lanrilor.chat.net.stomp.dto;

public class ContactsRefresh {
	public String from;
	public AWChatMessageType type = AWChatMessageType.CONTACTS_REFRESH;
}
