/*
 * Handles a tap on a contact row. It ends any active search and reads the contact's _id from the
 * adapter's cursor. It then finds or creates a one-to-one conversation for that person and asks
 * the fragment's UI listener to switch to the message view for it.
 */
package com.lanrilor.chat.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.ui.activity.ChatActivity.ChatState;

final class ContactItemClickListener implements AdapterView.OnItemClickListener
{
    final ContactListFragment contactListFragment;
    
    ContactItemClickListener(ContactListFragment contactListFragment)
    {
        this.contactListFragment = contactListFragment;
    }
    
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        contactListFragment.stopSearch();
        Cursor cursor = contactListFragment.contactsAdapter.getCursorAtPosition(position);
        long personId = cursor.getLong(cursor.getColumnIndex("_id"));
        long pairKey = Conversation.getConversationKey(contactListFragment.getActivity(), personId);
        long conversationId;
        // A negative key means no conversation exists yet for this person, so a new pair is
        // created and its id is used. A key of zero or more is used directly as the conversation
        // id.
        if(pairKey < 0L)
            conversationId = Conversation.createPair(contactListFragment.getActivity(), personId);
        else
            conversationId = pairKey;
        Bundle args = new Bundle();
        args.putLong("conversationId", conversationId);
        // The bundle carries the chosen conversation id, with flags marking it as not a group and
        // asking for the keyboard.
        args.putBoolean("is_group", false);
        args.putBoolean("show_keyboard", true);
        contactListFragment.mUIChangeListener.onAppStateChange(ChatState.Messages, args);
    }
}
