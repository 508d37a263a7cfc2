/*
 * Runnable that only calls the given conversation list fragment's restartLoader, with no
 * attached-state check of its own.
 */
package com.lanrilor.chat.ui.fragment;

final class ConversationLoaderRestartRunnable implements Runnable {
    final ConversationListFragment fragment;

    ConversationLoaderRestartRunnable(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.restartLoader();
    }
}
