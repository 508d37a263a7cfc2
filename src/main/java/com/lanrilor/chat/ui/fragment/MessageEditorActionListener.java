/*
 * Sends the linked fragment's message when the editor reports action id 4 and returns true so the
 * action counts as handled; any other action id returns false.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessageEditorActionListener implements android.widget.TextView.OnEditorActionListener
{
    final MessageListFragment messageListFragment;
    
    MessageEditorActionListener(MessageListFragment messageListFragment)
    {
        this.messageListFragment = messageListFragment;
    }
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        if(actionId == 4)
        {
            messageListFragment.send();
            handled = true;
        }
        return handled;
    }
}
