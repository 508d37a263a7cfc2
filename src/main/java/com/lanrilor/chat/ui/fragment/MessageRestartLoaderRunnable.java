/*
 * Runnable that only calls the given message list fragment's restartLoader, with no checks of its
 * own.
 */
package com.lanrilor.chat.ui.fragment;

final class MessageRestartLoaderRunnable implements Runnable {
    final MessageListFragment fragment;

    MessageRestartLoaderRunnable(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.restartLoader();
    }
}
