/*
 * While the fragment is attached, restarts the conversation loader and registers a throttled
 * content observer on the conversation UI URI.
 */
package com.lanrilor.chat.ui.fragment;

import android.os.Handler;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.observer.ThrottledObserver;

final class ConversationObserverRunnable implements Runnable {
    final ConversationListFragment fragment;

    ConversationObserverRunnable(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        if (fragment.isAdded() == true) {
            fragment.restartLoader();

            // The observer is built on the first run and reused by later runs, but register is
            // called on every run.
            if (fragment.mContentObserver == null) {
                fragment.mContentObserver = new ThrottledObserver(new Handler(), ChatApplication.getAppContext(), fragment.mContentObserverNotifier);
            }
            fragment.mContentObserver.register(Conversation.uiUri);
        }
    }
}
