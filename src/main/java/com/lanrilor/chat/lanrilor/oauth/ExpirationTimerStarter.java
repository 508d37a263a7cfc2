/*
 * Runs on its own thread: it prepares a Looper, schedules the session's refresher after
 * mExpiresIn, and then loops to process that job and the times it posts itself again.
 */
package com.lanrilor.chat.lanrilor.oauth;

import android.os.Handler;
import android.os.Looper;

final class ExpirationTimerStarter implements Runnable {
    final MockOAuthSession session;

    ExpirationTimerStarter(MockOAuthSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        Looper.prepare();
        new Handler().postDelayed(session.mAccessTokenExpiredNotifier, session.mExpiresIn);
        Looper.loop();
    }
}
