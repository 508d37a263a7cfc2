package com.lanrilor.sdk.logger;

import android.util.Log;

import com.lanrilor.sdk.SDKManager;

import java.util.TimerTask;

/**
 * Ends a timed log collection: uploads the collected logs to the agent.
 */
final class TimedLogTask extends TimerTask {
    final TimedLogHandler handler;

    TimedLogTask(TimedLogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            SDKManager.init(TimedLogHandler.mCtx.getApplicationContext()).uploadApplicationLogs();
        } catch (Exception e) {
            Log.e("LanriLorSDK", "Timed log upload failed", e);
        }
    }
}
