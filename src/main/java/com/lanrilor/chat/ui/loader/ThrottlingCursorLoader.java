package com.lanrilor.chat.ui.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Cursor loader that runs at most one load per interval: a load asked for sooner waits for the
 * interval to pass, and requests arriving meanwhile fold into that one load.
 */
public class ThrottlingCursorLoader extends CursorLoader {
    private static final long MIN_INTERVAL = 500;

    private final Handler mHandler = new Handler();
    private final Runnable mThrottledLoad = new ThrottlingRunnable(this);
    private long mLastLoadTime;

    public ThrottlingCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void forceLoad() {
        mHandler.removeCallbacks(mThrottledLoad);
        long wait = mLastLoadTime + MIN_INTERVAL - SystemClock.uptimeMillis();
        if (wait <= 0) {
            realForceLoad();
        } else {
            mHandler.postDelayed(mThrottledLoad, wait);
        }
    }

    void realForceLoad() {
        mLastLoadTime = SystemClock.uptimeMillis();
        super.forceLoad();
    }

    @Override
    protected boolean onCancelLoad() {
        mHandler.removeCallbacks(mThrottledLoad);
        return super.onCancelLoad();
    }
}
