/*
 * Sends the app's log lines to android.util.Log under one shared tag, which stays "Logger" until
 * setTag is called. Only verbose, debug, info, warn and error call Log; every other method
 * forwards to one of them, so a change to those five reaches all the aliases. Each message goes
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.lanrilor.util;

import android.util.Log;

/**
 * The app's log, over android.util.Log under one tag that the application sets at start.
 */
public final class Logger {

    /**
     * Volatile so that a tag set on one thread is used by logging calls on any other thread.
     */
    private static volatile String tag = "Logger";

    private Logger() {
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static String getTag() {
        return tag;
    }

    public static void verbose(String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message, Throwable t) {
        Log.d(tag, String.valueOf(message), t);
    }

    public static void info(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String message, Throwable t) {
        Log.i(tag, String.valueOf(message), t);
    }

    public static void warn(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    /**
     * The short names and the log-prefixed names below are aliases; log and logVerbose go to the
     * debug and verbose levels, and logException logs at error level.
     */
    public static void d(String message) {
        debug(message);
    }

    public static void i(String message) {
        info(message);
    }

    public static void e(String message) {
        error(message);
    }

    public static void e(String message, Throwable t) {
        error(message, t);
    }

    public static void log(String message) {
        debug(message);
    }

    public static void logVerbose(String message) {
        verbose(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void logDebug(String message, Throwable t) {
        debug(message, t);
    }

    public static void logInfo(String message) {
        info(message);
    }

    /**
     * Warnings have no variant that takes a Throwable.
     */
    public static void logWarning(String message) {
        warn(message);
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logError(String message, Throwable t) {
        error(message, t);
    }

    public static void logException(String message, Throwable t) {
        error(message, t);
    }
}
