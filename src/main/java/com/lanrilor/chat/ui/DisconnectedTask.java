/*
 * Runnable that marks the ConnectionCallback's controller DISCONNECTED, then redraws its status
 * view and UI from that state.
 */
package com.lanrilor.chat.ui;

import com.lanrilor.chat.util.ConnectionState;

/**
 * Shows the offline banner and the reconnect menu.
 */
final class DisconnectedTask implements Runnable
{
    final ConnectionCallback callback;

    DisconnectedTask(ConnectionCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        UIControllerBase controller = callback.controller;
        // This is set first because both calls below read the controller's state.
        controller.mConnectionState = ConnectionState.DISCONNECTED;
        controller.setStatusViewForConnectionState(controller.mConnectionState);
        controller.updateUI();
    }
}
