/*
 * Holds two lookup tables that turn ChatActivity.ChatState and ConnectionState constants into
 * switch case numbers. Both are filled once, when the class loads.
 */
package com.lanrilor.chat.ui;

import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.util.ConnectionState;

// Maps ChatState and ConnectionState ordinals to switch case indices.
final class ConnectionStateSwitchMap
{
	/**
	 * Only Conversations (1) and Messages (2) get entries, so every other ChatState slot stays 0
	 * and matches no case.
	 */
	static final int[] $SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState = new int[ChatActivity.ChatState.values().length];
	static final int[] $SwitchMap$com$lanrilor$chat$util$ConnectionState;

	static
	{
		// A constant absent at run time throws NoSuchFieldError, which is swallowed so the
		// remaining entries still load.
		try
		{
			$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Conversations
					.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError1) {}
		try
		{
			$SwitchMap$com$lanrilor$chat$ui$activity$ChatActivity$ChatState[ChatActivity.ChatState.Messages
					.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError2) {}
		// Created after the ChatState table is filled. It maps CONNECTED to 1, CONNECTING to 2 and
		// DISCONNECTED to 3.
		$SwitchMap$com$lanrilor$chat$util$ConnectionState = new int[ConnectionState.values().length];
		try
		{
			$SwitchMap$com$lanrilor$chat$util$ConnectionState[ConnectionState.CONNECTED
					.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError3) {}
		try
		{
			$SwitchMap$com$lanrilor$chat$util$ConnectionState[ConnectionState.CONNECTING
					.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError4) {}
		try
		{
			$SwitchMap$com$lanrilor$chat$util$ConnectionState[ConnectionState.DISCONNECTED
					.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError5) {}
	}
}
