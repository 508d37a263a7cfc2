/*
 * Selects the stored position in the message list, re-enabling the list first when its scrolling
 * is off, and does nothing if the list view is null.
 */
package com.lanrilor.chat.ui.fragment;

final class MessageScrollToPositionRunnable implements Runnable {
    final MessageListFragment fragment;
    final int position;

    MessageScrollToPositionRunnable(MessageListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (null != this.fragment.listView) {
            if (!this.fragment.listView.isScrollEnabled()) {
                this.fragment.listView.setEnable(true);
            }
            this.fragment.listView.setSelection(position);
        }
    }
}
