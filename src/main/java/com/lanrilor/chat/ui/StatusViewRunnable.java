package com.lanrilor.chat.ui;

final class StatusViewRunnable
implements Runnable
{
 StatusViewRunnable(UIControllerBase paramUIControllerBase)
 {
    this.controller = paramUIControllerBase;
 }
 
 final UIControllerBase controller;
  
 public final void run()
 {
    // Reads mConnectionState when run, so the latest state is shown.
    this.controller.setStatusViewForConnectionState(this.controller.mConnectionState);
 }
}
