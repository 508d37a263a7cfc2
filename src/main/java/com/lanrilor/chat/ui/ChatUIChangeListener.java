/*
 * Callback that receives a ChatActivity state change together with its bundle data.
 */
package com.lanrilor.chat.ui;

import android.os.Bundle;

import com.lanrilor.chat.ui.activity.ChatActivity;

public interface ChatUIChangeListener {
    void onAppStateChange(ChatActivity.ChatState state, Bundle inData);
}
