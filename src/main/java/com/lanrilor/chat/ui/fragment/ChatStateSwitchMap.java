/*
 * Holds a lookup table from ChatState ordinals to case numbers for switching on ChatState:
 * Conversations maps to 1, Messages to 2, and every other state keeps 0.
 */
package com.lanrilor.chat.ui.fragment;

import com.lanrilor.chat.ui.activity.ChatActivity;

final class ChatStateSwitchMap {
	// Maps ChatState ordinals to the case indices of a switch on ChatState
	final static int[] $SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState = new int[ChatActivity.ChatState
			.values().length];

	static {
		// Each entry is set in its own try, so if a constant is absent from ChatState at run time,
		// its NoSuchFieldError is ignored and the other entry is still filled.
		try {
			ChatStateSwitchMap.$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Conversations
					.ordinal()] = 1;
		} catch (final NoSuchFieldError ignored) {
		}
		try {
			ChatStateSwitchMap.$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Messages
					.ordinal()] = 2;
		} catch (final NoSuchFieldError ignored) {
		}
	}
}
