/*
 * Debounces work on a Handler. Each post wraps the operation in a DelayedRunnable and schedules it
 * after a delay in milliseconds, first cancelling the previously posted one.
 */
package com.lanrilor.chat.ui;

import android.os.Handler;

public class DelayedOperation
{
    public static final int DEFAULT_MIN_TIMEOUT = 150;
    public static final int DEFAULT_MAX_TIMEOUT = 500;

    private final Handler mHandler;
    private DelayedRunnable mCurrentOperation;

    public DelayedOperation(final Handler handler)
    {
        mHandler = handler;
    }

    public void cancel(Runnable accumulatedOperation)
    {
        mCurrentOperation.cancel();
    }

    void cancelRunnable (Runnable runnable)
    {
        mHandler.removeCallbacks(runnable);
    }

    public void post(final Runnable operation, final int delay)
    {
        // mCurrentOperation is null until the first post, so there is nothing to cancel then.
        if (mCurrentOperation != null){
            cancel(mCurrentOperation);
        }

        this.mCurrentOperation = new DelayedRunnable(this, operation);

        postRunnable(mCurrentOperation, delay);
    }

    void postRunnable(Runnable runnable, int delay)
    {
        mHandler.postDelayed(runnable, delay);
    }
}
