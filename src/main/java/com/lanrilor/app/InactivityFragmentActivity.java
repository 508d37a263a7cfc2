/*
 * Gives a support-library FragmentActivity the same inactivity timeout as InactivityActivity. Each
 * user interaction cancels the delayed timer and posts it again, and onDestroy removes it.
 */
package com.lanrilor.app;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

public abstract class InactivityFragmentActivity extends FragmentActivity{
    final Handler handler = new Handler();
    final InactivityFragmentActivityTimer inactivityRunnable = new InactivityFragmentActivityTimer(this);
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
        // Removing first keeps only one timer pending; timeoutUnit must be non-null here, e.g. 30
        // with SECONDS gives 30000 ms.
        handler.postDelayed(inactivityRunnable, timeoutUnit.toMillis(timeoutValue) );
    }

    public abstract void onInactivity();
}
