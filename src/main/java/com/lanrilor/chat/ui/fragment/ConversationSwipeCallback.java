/*
 * Holds the conversation list fragment and declares no methods of its own.
 */
package com.lanrilor.chat.ui.fragment;

final class ConversationSwipeCallback implements baoyz.swipemenulistview.i {
    final ConversationListFragment fragment;

    ConversationSwipeCallback(ConversationListFragment fragment) {
        this.fragment = fragment;
    }
}
