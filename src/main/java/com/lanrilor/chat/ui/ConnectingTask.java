/*
 * Runnable that puts the ConnectionCallback's controller into CONNECTING and points the status
 * view at that state.
 */
package com.lanrilor.chat.ui;

import com.lanrilor.chat.R;
import com.lanrilor.chat.util.ConnectionState;

/**
 * Shows the connecting banner and spinner while the service opens the connection.
 */
final class ConnectingTask implements Runnable
{
    final ConnectionCallback callback;

    ConnectingTask(ConnectionCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        UIControllerBase controller = callback.controller;
        controller.mConnectionState = ConnectionState.CONNECTING;
        controller.displayOfflineBanner();
        // This text is set after displayOfflineBanner, so the connecting string is what the banner
        // shows, whatever text that call left there.
        controller.mConnectionInformation.setText(R.string.connecting);
        controller.setStatusViewForConnectionState(controller.mConnectionState);
    }
}
