/*
 * Updates the controller's profile image cache, then posts a UI refresh to the handler and drops
 * its reference to that handler.
 */
package com.lanrilor.chat.ui;

import android.os.Handler;

final class ProfileImageCacheRunnable
implements Runnable
{
  public ProfileImageCacheRunnable(UIControllerBase controller, Handler handler)
  {
    this.controller = controller;
    this.handler = handler;
  }
  
  final UIControllerBase controller;
  private Handler handler;
  
  public final void run()
  {
    this.controller.updateProfileImageCache();
    this.handler.post(new ProfileImageUiRunnable(this));
    // There is no null check, so run needs a non-null handler, and each instance can run only
    // once.
    this.handler = null;
  }
}
