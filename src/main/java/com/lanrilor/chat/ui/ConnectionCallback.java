/*
 * Receives connection-service events. For each event it posts a matching task, built around this
 * callback, to the handler, so the reaction runs on the handler's thread and not on the caller's.
 */
package com.lanrilor.chat.ui;

import android.os.Handler;

import com.lanrilor.chat.service.ConnectionServiceCallback;

final class ConnectionCallback
implements ConnectionServiceCallback
{
 public ConnectionCallback(UIControllerBase controller, Handler handler)
 {
	this.controller = controller;
    this.handler = handler;
 }

 final UIControllerBase controller;
 Handler handler;
  
 public final void onAttemptConnect()
 {
    this.handler.post(new ConnectingTask(this));
 }
  
 public final void onAttemptConnectFailed()
 {
    this.handler.post(new ConnectFailedTask(this));
 }
  
 public final void onConnected()
 {
    this.handler.post(new ConnectedTask(this));
 }
  
 public final void onDisconnected()
 {
    this.handler.post(new DisconnectedTask(this));
 }
}
