/*
 * Holds a lookup table that turns each ChatActivity.ChatState constant into a small case number
 * that a switch can branch on.
 */
package com.lanrilor.chat.ui;

import com.lanrilor.chat.ui.activity.ChatActivity;

// Maps ChatState ordinals to switch case indices.
final class ChatStateSwitchMap
{
	/**
	 * The table is sized to the enum's constant count and indexed by ordinal: Conversations 1,
	 * Messages 2, Compose 3, Settings 4. Any other slot stays 0 and matches no case.
	 */
	static final int[] $SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState = new int[ChatActivity.ChatState.values().length];

	static
	{
		// Each store has its own try, so a constant absent at run time throws NoSuchFieldError,
		// which is ignored, and the other entries still load.
		try
		{
			$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Conversations.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError1) {}
		try
		{
			$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Messages.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError2) {}
		try
		{
			$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Compose.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError3) {}
		try
		{
			$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Settings.ordinal()] = 4;
		}
		catch (NoSuchFieldError localNoSuchFieldError4) {}
	}
}
