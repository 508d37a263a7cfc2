/*
 * Safe to post for later: the isAdded check turns the run into a no-op once the new conversation
 * fragment has left its activity, where getActivity() would be null.
 */
package com.lanrilor.chat.ui.fragment;

import com.lanrilor.chat.ui.UIUtil;

/**
 * Refreshes the action bar and focuses the contact search field.
*/
final class NewConversationFocusRunnable implements Runnable {
	
	final NewConversationFragment fragment;
	
	NewConversationFocusRunnable(final NewConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (this.fragment.isAdded()) {
			this.fragment.updateActionbar();
			UIUtil.focusKeyBoard(this.fragment.getActivity(), this.fragment.contactSearchView);
		}
	}

}
