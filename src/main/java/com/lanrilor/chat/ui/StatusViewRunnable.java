/*
 * Reapplies the status view for the connection state the controller holds when this runs, not when
 * it was created.
 */
package com.lanrilor.chat.ui;

final class StatusViewRunnable
implements Runnable
{
 StatusViewRunnable(UIControllerBase controller)
 {
    this.controller = controller;
 }
 
 final UIControllerBase controller;
  
 public final void run()
 {
    this.controller.setStatusViewForConnectionState(this.controller.mConnectionState);
 }
}
