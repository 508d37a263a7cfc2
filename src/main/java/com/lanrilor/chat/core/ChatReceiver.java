/*
 * Forwards every received broadcast unchanged to ChatBroadcastProcessorService, so handling runs
 * on its worker thread.
 */
package com.lanrilor.chat.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatBroadcastProcessorService.enqueue(context, intent);
    }
}
