/*
 * Fixed value sets for chat events, media and file transfers; ChatProvider compares
 * ConversationEventStatus by name() in SQL and through valueOf, so renaming a constant changes
 * which stored text matches.
 */
package com.lanrilor.chat.database.provider;

public final class ConversationEventEnums {

	public static enum ConversationEventType {
		MESSAGE, SENT_INVITATION, PARTICIPANT_JOIN, PARTICIPANT_LEAVE;
	}

	public static enum ConversationEventStatus {
		PENDING, IN_PROGRESS, ACK_PENDING, FAILED, SUCCESS;
	}

	public static enum MessageType {
		TEXT, IMAGE, AUDIO, VIDEO
	}
	
	public static enum FileTransferType {
		UPLOAD, DOWNLOAD
	}
	
	public static enum FileTransferStatus {
		PENDING, IN_PROGRESS, SUCCESS, FAILED
	}
}
