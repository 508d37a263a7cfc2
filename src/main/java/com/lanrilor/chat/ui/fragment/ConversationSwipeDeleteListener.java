/*
 * Acts on a swipe menu button for a conversation row: index 0 marks the conversation inactive and
 * removes its row, and other indices do nothing.
 */
package com.lanrilor.chat.ui.fragment;

import com.lanrilor.chat.database.content.Conversation;

final class ConversationSwipeDeleteListener implements baoyz.swipemenulistview.h {
    final ConversationListFragment fragment;

    ConversationSwipeDeleteListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int position, int index) {
        switch (index) {
            case 0:
                // delete
                Conversation.setActive(this.fragment.conversationApapter.getItemId(position), false);
                // The id is read before removal, because removing first would shift another row
                // into this position.
                this.fragment.conversationApapter.remove(position);
                this.fragment.conversationApapter.notifyDataSetChanged();
                break;
        }
    }
}
