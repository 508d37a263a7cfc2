/*
 * Submits a new ContactStatusRunnable through the activity, giving it the activity's handler,
 * where the follow-up UI refresh gets posted.
 */
package com.lanrilor.chat.ui;

final class SubmitContactStatusRunnable
implements Runnable
{
  SubmitContactStatusRunnable(UIControllerBase controller)
  {
    this.controller = controller;
  }
  
  final UIControllerBase controller;
  
  public final void run()
  {
    this.controller.mActivity.submitTask(new ContactStatusRunnable(this.controller, this.controller.mActivity.getHandler()));
  }
}
