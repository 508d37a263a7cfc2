/*
 * Runnable wrapper that hides the soft keyboard for the given ChatActivity when run, so the action
 * can be posted to a handler or view.
 */
package com.lanrilor.chat.ui.activity;

import com.lanrilor.chat.ui.UIUtil;

final class ChatHideKeyboardTask implements Runnable
{
    final ChatActivity activity;
    
    ChatHideKeyboardTask(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        UIUtil.hideKeyBoard(activity);
    }
}
