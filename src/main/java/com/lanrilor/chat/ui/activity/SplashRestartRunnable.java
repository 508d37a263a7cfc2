/*
 * Runs on ChatStartupRunnable's handler when the user is not logged in: it opens the splash
 * screen, then finishes the chat activity.
 */
package com.lanrilor.chat.ui.activity;

final class SplashRestartRunnable implements Runnable
{
    final ChatStartupRunnable parent;
    
    SplashRestartRunnable(final ChatStartupRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        SplashActivity.startSplashActivity(parent.activity);
        parent.activity.finish();
    }
}
