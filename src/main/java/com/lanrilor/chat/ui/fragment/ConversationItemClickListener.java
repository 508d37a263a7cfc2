/*
 * Turns a tap on a conversation row into a switch to the Messages state: the row's data, read from
 * the fragment's adapter, becomes a Bundle that goes to the fragment's UI change listener.
 */
package com.lanrilor.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.adapters.UIConversation;

/**
 * Represents the listener methods for the conversation item click on the list view.
 */
final class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationListFragment fragment;

    ConversationItemClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        UIConversation uiConversation = (UIConversation) fragment.conversationApapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_keyboard", false);
        bundle.putLong("conversationId", uiConversation.conversationId);
        boolean isGroup = uiConversation.type == Conversation.ConversationType.GROUP;
        // The unread count is sent as 0 when the last message was sent by me, so a stored count of
        // 5 becomes 0; otherwise the stored count is used.
        long unreadCount = uiConversation.lastMesageSentByMe ? 0 : uiConversation.unreadMessageCount;
        bundle.putBoolean("is_group", isGroup);
        bundle.putLong("unread_count", unreadCount);
        bundle.putParcelableArray("participants", ((ChatActivity) fragment.getActivity()).getConversationParticipants(uiConversation.conversationId));
        // The search text is passed on only when it is set and the last message content contains
        // it, ignoring case.
        if (fragment.searchString != null && uiConversation.lastMessageContent.toLowerCase().contains(fragment.searchString.toLowerCase())) {
            bundle.putString("searchQuery", fragment.searchString);
        }
        // The listener is taken from the host activity on first use, so that activity must
        // implement ChatUIChangeListener or the cast fails.
        if (null == fragment.mUIChangeListener) {
            fragment.mUIChangeListener = (ChatUIChangeListener) fragment.getActivity();
        }
        fragment.mUIChangeListener.onAppStateChange(ChatActivity.ChatState.Messages, bundle);
    }

}
