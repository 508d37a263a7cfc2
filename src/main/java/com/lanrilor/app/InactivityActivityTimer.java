/*
 * Runnable posted by InactivityActivity: each run calls onInactivity, then reposts itself with the
 * current timeout, so it repeats until removed.
 */
package com.lanrilor.app;

final class InactivityActivityTimer implements Runnable {
    final InactivityActivity activity;

    InactivityActivityTimer( InactivityActivity activity ){
        this.activity = activity;
    }

    public final void run(){
        activity.onInactivity();
        activity.handler.postDelayed(activity.inactivityRunnable, activity.timeoutUnit.toMillis(activity.timeoutValue) );
    }

}
