/*
 * Submits two refreshes through the activity, a participants update and then a profile image cache
 * update. A new instance of each is built with the activity's handler.
 */
package com.lanrilor.chat.ui;

final class SubmitTasksRunnable
implements Runnable
{
  SubmitTasksRunnable(UIControllerBase controller)
  {
    this.controller = controller;
  }
  
  final UIControllerBase controller;
  
  public final void run()
  {
    this.controller.mActivity.submitTask(new UpdateParticipantsTask(this.controller, this.controller.mActivity.getHandler()));
    this.controller.mActivity.submitTask(new ProfileImageCacheRunnable(this.controller, this.controller.mActivity.getHandler()));
  }
}
