/*
 * Gives an activity an inactivity timeout: each user interaction cancels the pending timer and
 * posts it again on the Handler. When the timer fires it calls onInactivity. onDestroy removes any
 * timer still pending.
 */
package com.lanrilor.app;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

public abstract class InactivityActivity extends Activity{
    final Handler handler = new Handler();
    final InactivityActivityTimer inactivityRunnable = new InactivityActivityTimer(this);
    long timeoutValue;
    TimeUnit timeoutUnit;

    @Override
    protected void onDestroy(){
        super.onDestroy();
        handler.removeCallbacks(inactivityRunnable);
    }

    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        handler.removeCallbacks(inactivityRunnable);
        // timeoutUnit must be set before the first interaction, since toMillis is called on it;
        // e.g. timeoutValue 5 with MINUTES posts after 300000 ms.
        handler.postDelayed(inactivityRunnable, timeoutUnit.toMillis(timeoutValue) );
    }

    public abstract void onInactivity();
}
