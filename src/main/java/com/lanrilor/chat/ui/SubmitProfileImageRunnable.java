/*
 * Submits a new ProfileImageCacheRunnable with the activity's handler on each run, because each of
 * those runnables can run only once.
 */
package com.lanrilor.chat.ui;

final class SubmitProfileImageRunnable
implements Runnable
{
 SubmitProfileImageRunnable(UIControllerBase controller)
 {
    this.controller = controller;
 }
 
 final UIControllerBase controller;
  
 public final void run()
 {
    this.controller.mActivity.submitTask(new ProfileImageCacheRunnable(this.controller, this.controller.mActivity.getHandler()));
 }
}
