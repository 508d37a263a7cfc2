/*
 * Refreshes the controller's contact status cache, then posts a UI refresh to the given handler,
 * at most once.
 */
package com.lanrilor.chat.ui;

import android.os.Handler;

final class ContactStatusRunnable
implements Runnable
{
  public ContactStatusRunnable(UIControllerBase controller, Handler handler)
  {
    this.controller = controller;
    this.handler = handler;
  }
  
  final UIControllerBase controller;
  private Handler handler;
  
  public final void run()
  {
    this.controller.updateContactStatusCache();
    if (this.handler != null)
    {
      this.handler.post(new ContactStatusUiRunnable(this));
      // Once the handler is cleared, a second run refreshes the cache again but posts no further
      // UI refresh.
      this.handler = null;
    }
  }
}
