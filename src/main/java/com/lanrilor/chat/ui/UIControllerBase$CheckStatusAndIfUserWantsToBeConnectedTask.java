/*
 * Runs on a worker thread, submitted by the controller on each resume, and decides whether to open
 * the chat server connection. It checks device connectivity and the service's connection state
 * together. Only when that combined check fails does it consult the stored user preference.
 * Depending on the preference, it either asks the service manager to open the connection or only
 * logs the outcome.
 */
package com.lanrilor.chat.ui;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.chat.util.ConnectivityUtil;
import com.lanrilor.util.Logger;

public class UIControllerBase$CheckStatusAndIfUserWantsToBeConnectedTask implements Runnable {

    final UIControllerBase controller;

    public UIControllerBase$CheckStatusAndIfUserWantsToBeConnectedTask( UIControllerBase ctrlr ) {
        controller = ctrlr;
    }

    @Override
    public void run() {

        // The rename stays on whichever thread runs this task after run returns.
        Thread.currentThread().setName("Async Connection Service Start Task");
        // Any exception is logged and ends the check with no retry until the next resume.
        try {
            Logger.info("Entered StatusCheckTask");
            // Both must hold: a network is available and the service reports CONNECTED. A service
            // that is still CONNECTING counts as not connected, so the preference branch runs.
            boolean currentStatusIsConnected = ConnectivityUtil.isConnected(ChatApplication.getAppContext()) &&
                    ConnectionServiceManager.getInstance().getConnectionState() == ConnectionState.CONNECTED;

            if (currentStatusIsConnected) {
                Logger.info("User already connected to chat server");
            } else if (AppPreferences.getInstance().getUserWantsToBeConnected()) {
                Logger.info("Opening server connection");
                ConnectionServiceManager.openChatServerConnection();
            } else {
                Logger.info("User does not want to be connected");
            }
        }
        catch (Exception ouch) {
            Logger.info("StatusCheckTask failed: " + ouch);
        }
    }
}
