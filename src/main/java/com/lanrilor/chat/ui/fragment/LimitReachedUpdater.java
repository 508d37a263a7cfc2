/*
 * Runs on the handler after ConversationLimitUpdater has counted the events, marking the limit
 * reached when the adapter already holds at least conversationLimit items and redrawing the list.
 */
package com.lanrilor.chat.ui.fragment;

final class LimitReachedUpdater implements Runnable {
	
	final ConversationLimitUpdater updater;
	
	LimitReachedUpdater(final ConversationLimitUpdater updater) {
		this.updater = updater;
	}

	public final void run() {
		// Skipped while the fragment is detached or has no adapter, leaving limitReached
		// unchanged. With 40 items and a limit of 40 it becomes true; with 39 items it becomes
		// false.
		if (this.updater.fragment.isAdded() && this.updater.fragment.mMessageListAdapter != null) {
			if (this.updater.fragment.mMessageListAdapter.getCount() >= this.updater.fragment.conversationLimit)
				this.updater.fragment.limitReached = true;
			else
				this.updater.fragment.limitReached = false;

			this.updater.fragment.mMessageListAdapter.setLimitReached(this.updater.fragment.limitReached);
			this.updater.fragment.mMessageListAdapter.notifyDataSetChanged();
		}
	}

}
