/*
 * Runnable that moves the controller held by its ConnectionCallback to CONNECTED, then refreshes
 * the status view and the rest of the UI.
 */
package com.lanrilor.chat.ui;

import android.view.View;

import com.lanrilor.chat.util.ConnectionState;

/**
 * Hides the banner and shows the own presence once connected.
 */
final class ConnectedTask implements Runnable
{
    final ConnectionCallback callback;

    ConnectedTask(ConnectionCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        UIControllerBase controller = callback.controller;
        // The state is stored first because the status view is then drawn from this same field.
        controller.mConnectionState = ConnectionState.CONNECTED;
        controller.mConnectionInformation.setVisibility(View.GONE);
        controller.setStatusViewForConnectionState(controller.mConnectionState);
        controller.updateUI();
    }
}
