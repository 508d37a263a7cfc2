/*
 * Click handler that only forwards a tap to the message list fragment's send method and ignores
 * the clicked view.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;

final class MessageSendClickListener implements View.OnClickListener {
    final MessageListFragment fragment;

    MessageSendClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.send();
    }
}
