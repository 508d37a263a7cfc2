/*
 * Main-thread handling of an SSO validation result. It ignores a null code or a paused splash
 * screen. It sends a logged-in user to chat unless the broker app is not enrolled, and passes the
 * code to onSSOSessionResponse for a user who is not logged in.
 */
package com.lanrilor.chat.ui.activity;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.sdk.SsoSessionReturnCode;

final class SsoResponseRunnable implements Runnable
{
    final SsoValidationRunnable parent;
    final SsoSessionReturnCode code;

    SsoResponseRunnable(final SsoValidationRunnable parent, final SsoSessionReturnCode code)
    {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public final void run()
    {
        if (null != code && !parent.splashActivity.isStopped)
        {
            if (AppPreferences.getInstance().isUserLoggedIn())
            {
                if (!parent.splashActivity.isStopped)
                {
                    if (code == SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED)
                    {
                        parent.splashActivity.onEnrollmentCheckFailed();
                    }
                    else
                    {
                        // Any code other than BROKER_APP_NOT_ENROLLED, FAIL included, opens chat
                        // for a logged-in user.
                        ChatActivity.startChatActivity(parent.splashActivity, false);
                    }
                }
            }
            else
            {
                parent.splashActivity.onSSOSessionResponse(code);
            }
        }
    }
}
