/*
 * Forwards each network check unchanged to WifiUtil, so the answers here and there always agree;
 * isNetworkConnected and isConnected both end in the same connected check.
 */
package com.lanrilor.chat.util;

import android.content.Context;

import com.lanrilor.core.WifiUtil;

/**
 * The chat packages' name for com.lanrilor.core.WifiUtil's network checks.
 */
public final class ConnectivityUtil {
    private ConnectivityUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return WifiUtil.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return WifiUtil.isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return WifiUtil.isConnected(context);
    }
}
