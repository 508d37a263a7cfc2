/*
 * Carries one queued chat command: either a connection-level command or a SEND with a message
 * type, plus an optional recipient, device id and payload. Constructors that take a message type
 * always set the command to SEND, and those without a priority use NORMAL.
 */
package com.lanrilor.chat.service.aw.parser;

import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.service.processor.QueueCommand;
import com.lanrilor.chat.service.processor.QueueCommandPriority;

public class AWChatSendingCommand extends QueueCommand {
	/**
	 * Dispatched first; mMessageType matters only when this is SEND.
	 */
	public AWChatCommand mCommand;
	public AWChatMessageType mMessageType;
    public String mRecipient;
    public String mDeviceId;

	public AWChatSendingCommand(AWChatCommand command,
			QueueCommandPriority priority) {
		mPriority = priority;
		mCommand = command;
	}

    public AWChatSendingCommand(AWChatCommand command) {
        mPriority = QueueCommandPriority.NORMAL;
        mCommand = command;
    }

    public AWChatSendingCommand(AWChatMessageType type) {
        mPriority = QueueCommandPriority.NORMAL;
        mCommand = AWChatCommand.SEND;
        mMessageType = type;
    }

    public AWChatSendingCommand(AWChatMessageType type, QueueCommandPriority priority) {
        mPriority = priority;
        mCommand = AWChatCommand.SEND;
        mMessageType = type;
    }

	public AWChatSendingCommand(AWChatMessageType type,
			String payload, QueueCommandPriority priority) {
		mPriority = priority;
        mPayload = payload;
		mCommand = AWChatCommand.SEND;
		mMessageType = type;
	}

    /**
     * The archive ack uses this form, with the sender as recipient and the message id as payload.
     */
    public AWChatSendingCommand(AWChatMessageType type,
                                String recipient, String payload, QueueCommandPriority priority) {
        mPriority = priority;
        mRecipient = recipient;
        mPayload = payload;
        mCommand = AWChatCommand.SEND;
        mMessageType = type;
    }

    /**
     * The only constructor that sets mDeviceId, which the nack frame reads.
     */
    public AWChatSendingCommand(AWChatMessageType type,
                                String recipient, String deviceId, String payload, QueueCommandPriority priority) {
        mPriority = priority;
        mRecipient = recipient;
        mPayload = payload;
        mDeviceId = deviceId;
        mCommand = AWChatCommand.SEND;
        mMessageType = type;
    }

}
