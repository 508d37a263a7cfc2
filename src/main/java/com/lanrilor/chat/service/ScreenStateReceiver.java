/*
 * Forwards every screen broadcast it receives to ChatBroadcastProcessorService.enqueue;
 * ConnectionService registers it for the screen-on and screen-off actions.
 */
package com.lanrilor.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.chat.core.ChatBroadcastProcessorService;

final class ScreenStateReceiver extends BroadcastReceiver {
  ScreenStateReceiver(ConnectionService connectionService) {
    this.service = connectionService;
  }

  public final void onReceive(Context context, Intent intent) {
    ChatBroadcastProcessorService.enqueue(context, intent);
  }

  final ConnectionService service;
}
