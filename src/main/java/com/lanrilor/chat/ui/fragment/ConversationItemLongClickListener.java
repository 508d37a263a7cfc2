/*
 * Shows an icon context menu for a long-pressed conversation row and hands the choice to a
 * fragment inner listener built with that conversation's id and its notification state as read at
 * press time.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.NotificationSettings;
import com.lanrilor.chat.ui.adapters.UIConversation;
import com.lanrilor.chat.ui.widgets.IconContextMenu;

/**
 * Represents the listener methods for the conversation long click on the list view.
 */
final class ConversationItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ConversationListFragment fragment;

    ConversationItemLongClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        UIConversation uiConversation = (UIConversation) fragment.conversationApapter.getItem(position);

        boolean isNotifying = NotificationSettings.isNotifying(uiConversation.conversationId);

        IconContextMenu menu = new IconContextMenu(fragment.getActivity(), R.menu.menu_conversation_item);
        // With notifications off, the toggle item is retitled to offer enabling them; otherwise
        // its title comes from the menu resource.
        if (!isNotifying) {
            menu.getMenu().findItem(R.id.menu_toggle_notification).setTitle(R.string.enable_notification);
        }

        menu.setOnIconContextItemSelectedListener(fragment.new ConversationMenuItemSelectedListener(uiConversation.conversationId, isNotifying));
        menu.show();
        // Returning true marks the long press as handled.
        return true;
    }
}
