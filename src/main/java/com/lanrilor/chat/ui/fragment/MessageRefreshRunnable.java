/*
 * While the fragment is attached, reloads the message list, registers a throttled observer on the
 * conversation event UI URI, then applies two one-shot flags kept in the fragment.
 */
package com.lanrilor.chat.ui.fragment;

import android.os.Handler;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.observer.ThrottledObserver;

final class MessageRefreshRunnable implements Runnable {
    final MessageListFragment fragment;

    MessageRefreshRunnable(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded() == true) {
            fragment.reloadListData();
            // The observer is created on the first run and reused after that.
            if (fragment.mContentObserver == null) {
                fragment.mContentObserver = new ThrottledObserver(new Handler(), ChatApplication.getAppContext(), fragment.mContentObserverNotifier);
            }
            fragment.mContentObserver.register(ConversationEvent.uiUri);
            // A set returningFromActivity skips updateStatus once and is then cleared, so the next
            // run calls it again.
            if (fragment.returningFromActivity) {
                fragment.returningFromActivity = false;
            } else {
                fragment.updateStatus();
            }
            // showKeyboard is cleared once used, so input focus is requested only once each time
            // the flag is set.
            if (fragment.showKeyboard) {
                fragment.showKeyboard = false;
                fragment.inputPanel.requestInputFocus();
            }
        }
    }
}
