package com.lanrilor.debug;

import android.util.Log;

import com.lanrilor.util.Logger;

/**
 * Debug output is on when the app's log tag is loggable at DEBUG.
 */
public final class DebugMode {
    private DebugMode() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable(Logger.getTag(), Log.DEBUG);
    }
}
