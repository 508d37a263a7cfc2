/*
 * Refreshes the self profile image cache, the self status view and then the whole UI, in that
 * order, through the controller reached via task.this$0, and does nothing while that controller is
 * null.
 */
package com.lanrilor.chat.ui.activity;

final class AppCacheUpdateRunnable implements Runnable
{
final ChatActivity.StartAppCacheTask task;

AppCacheUpdateRunnable(final ChatActivity.StartAppCacheTask task)
{
    this.task = task;
}

    @Override
    public final void run()
    {
        if(null != task.this$0.mUiController)
        {
        	task.this$0.mUiController.updateSelfProfileImageCache();
            task.this$0.mUiController.updateSelfStatusView();
        	task.this$0.mUiController.updateUI();
        }
    }
}
