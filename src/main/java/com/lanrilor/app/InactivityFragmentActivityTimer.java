/*
 * Runnable posted by InactivityFragmentActivity: each run calls onInactivity, then reposts itself
 * with the timeout read after that call, so it repeats until removed.
 */
package com.lanrilor.app;

final class InactivityFragmentActivityTimer implements Runnable {
    final InactivityFragmentActivity activity;

    InactivityFragmentActivityTimer( InactivityFragmentActivity activity ){
        this.activity = activity;
    }

    public final void run(){
        activity.onInactivity();
        activity.handler.postDelayed(activity.inactivityRunnable, activity.timeoutUnit.toMillis(activity.timeoutValue) );
    }

}
