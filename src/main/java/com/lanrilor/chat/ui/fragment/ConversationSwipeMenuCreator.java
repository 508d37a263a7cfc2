/*
 * Builds the swipe menu of a conversation row as a single button with a solid-color background and
 * a width taken from 75 dp.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lanrilor.chat.ui.UIUtil;

final class ConversationSwipeMenuCreator implements baoyz.swipemenulistview.c {
    final ConversationListFragment fragment;
    final Activity activity;

    ConversationSwipeMenuCreator(ConversationListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void a(baoyz.swipemenulistview.a menu) {
        baoyz.swipemenulistview.d deleteItem = new baoyz.swipemenulistview.d(this.activity);
        deleteItem.a(new ColorDrawable(Color.rgb(0xDB, 0x4F,
                0x4F)));
        // dpToPixel converts 75 dp to pixels for this activity, so the button width follows screen
        // density.
        deleteItem.a(UIUtil.dpToPixel(this.activity, 75));
        deleteItem.e();
        menu.a(deleteItem);
    }
}
