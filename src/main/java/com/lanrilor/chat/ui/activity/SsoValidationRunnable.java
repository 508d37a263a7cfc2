/*
 * Background check of the SSO session, run on SplashActivity's executor; the resulting return code
 * is posted to the handler as an SsoResponseRunnable on each run.
 */
package com.lanrilor.chat.ui.activity;

import android.os.Handler;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.util.Logger;

final class SsoValidationRunnable implements Runnable
{
    final SplashActivity splashActivity;
    private final Handler handler;
    
    public SsoValidationRunnable(SplashActivity activity, Handler handler)
    {
        this.splashActivity = activity;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        SsoSessionReturnCode returnCode;
        
        // Checks run in order: a failed app registration or a missing SDK manager both yield
        // BROKER_APP_NOT_AVAILABLE without asking the SDK, which onSSOSessionResponse turns into a
        // login failure for a user who is not logged in.
        if(!ChatApplication.registerSecureApp(false))
        {
            Logger.debug(String.format("SDK not initilized"));
            returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;

        }
        else if (ChatApplication.getSdkManager() == null)
        {
            returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
            Logger.debug(String.format("SSO return code from SDK: %s", returnCode));
        }
        else
        {
            returnCode = SDKManager.validateSSOSession(splashActivity);
            Logger.debug(String.format("SSO return code from SDK: %s", returnCode));
        }

        handler.post(new SsoResponseRunnable(this, returnCode));
    }
}
