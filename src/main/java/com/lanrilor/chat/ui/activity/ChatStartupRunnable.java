/*
 * Startup check for the chat screen: a user who is not logged in is sent back to the splash screen
 * through the handler, and otherwise enrollment is checked and, when a network is available, the
 * app and SDK settings fetches are started.
 */
package com.lanrilor.chat.ui.activity;

import android.os.Handler;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.lanrilor.settings.app.SettingsFetchTask;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsFetchTask;
import com.lanrilor.core.WifiUtil;

final class ChatStartupRunnable implements Runnable
{
    final ChatActivity activity;
    Handler handler;

    public ChatStartupRunnable(final ChatActivity activity, final Handler handler)
    {
        super();
        this.activity = activity;
        this.handler = handler;
        
    }

    @Override
    public final void run()
    {
        try
        {        
            // Posting runs the splash restart on the handler's thread, and the return skips both
            // the enrollment check and the fetches.
            if(!AppPreferences.getInstance().isUserLoggedIn())
            {
                handler.post(new SplashRestartRunnable(this));
                return;
            }
            ChatApplication.checkEnrollment(activity);
       
            if(WifiUtil.isNetworkAvailable(activity))
            {
                final SettingsFetchTask settingsFetchTask = new SettingsFetchTask();
                settingsFetchTask.executeTask();
            
                final SdkSettingsFetchTask sdkSettingsFetchTask = new SdkSettingsFetchTask();
                sdkSettingsFetchTask.executeTask();
            }
        }
        finally
        {
            // Runs on both paths, so after the first run handler is null and a later run that
            // reaches handler.post throws NullPointerException.
            handler = null;
        }
    }
}
