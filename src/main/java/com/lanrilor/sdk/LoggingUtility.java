/*
 * Builds the text block of app and device details sent with diagnostic logs, from one lazily
 * created shared instance; the object holds no state of its own.
 */
package com.lanrilor.sdk;

import android.os.Build;

import com.lanrilor.sdk.logger.AWLog;

/**
 * Collects the application data sent with diagnostic logs.
 */
public final class LoggingUtility {
    private static LoggingUtility sInstance;

    private LoggingUtility() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create their own
     * instance.
     */
    public static synchronized LoggingUtility getInstance() {
        if (sInstance == null) {
            sInstance = new LoggingUtility();
        }
        return sInstance;
    }

    public String appDataForDiagnosticLogs() {
        // The Build values are read on each call, giving three newline-ended lines such as
        // "Device: <manufacturer> <model>".
        return "Application: " + AWLog.getTag() + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + "\n";
    }
}
