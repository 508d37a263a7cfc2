package com.lanrilor.chat.ui;

import com.lanrilor.chat.util.ConnectionState;

/**
 * A failed attempt leaves the user disconnected: offline banner and the reconnect menu.
 */
final class ConnectFailedTask implements Runnable
{
    final ConnectionCallback callback;

    ConnectFailedTask(ConnectionCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        UIControllerBase controller = callback.controller;
        controller.mConnectionState = ConnectionState.DISCONNECTED;
        controller.setStatusViewForConnectionState(controller.mConnectionState);
    }
}
