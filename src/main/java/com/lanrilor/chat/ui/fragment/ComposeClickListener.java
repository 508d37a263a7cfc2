/*
 * On click, tells the conversation list fragment's UI change listener to switch the app to the
 * Compose state, passing null as the extra data.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;

import com.lanrilor.chat.ui.activity.ChatActivity;

final class ComposeClickListener implements View.OnClickListener {
	
	final ConversationListFragment fragment;
	
	ComposeClickListener(final ConversationListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		this.fragment.mUIChangeListener.onAppStateChange(ChatActivity.ChatState.Compose, null);
	}

}
