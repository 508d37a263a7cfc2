/*
 * Counts a conversation's events, stores the count as the message list fragment's
 * conversationLimit, and posts a LimitReachedUpdater to the given handler to apply it.
 */
package com.lanrilor.chat.ui.fragment;

import android.os.Handler;

import com.lanrilor.chat.database.content.Conversation;

final class ConversationLimitUpdater implements Runnable {
	
	private final Handler handler;
	final MessageListFragment fragment;
	private final long conversationId;
	
	public ConversationLimitUpdater(final MessageListFragment fragment, final Handler handler, final long conversationId) {
		this.fragment = fragment;
		this.handler = handler;
		this.conversationId = conversationId;
	}
	
	public final void run() {
		// The field is written on whatever thread runs this; the follow-up posted below reads it
		// on the handler's thread.
		this.fragment.conversationLimit = Conversation.countEvents(this.conversationId);
		this.handler.post(new LimitReachedUpdater(this));
	}

}
