/*
 * Hides the soft keyboard on any touch of the view it is attached to and returns false, so the
 * touch still reaches the view's normal handling.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.lanrilor.chat.ui.UIUtil;

final class MessageTouchListener implements View.OnTouchListener {
    final MessageListFragment fragment;

    MessageTouchListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UIUtil.hideKeyBoard(this.fragment.getActivity());
        return false;
    }
}
