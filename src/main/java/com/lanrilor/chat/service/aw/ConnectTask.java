/*
 * Runnable that opens the service's websocket on a background thread. It logs an error and returns
 * if onBind has not yet created the socket. If the socket is already CONNECTED, it reports
 * onConnected at once. Otherwise it calls connect and reports onAttemptConnectFailed if that
 * throws WebSocketException.
 */
package com.lanrilor.chat.service.aw;

import com.lanrilor.chat.net.websocket.weberknecht.WebSocketException;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.util.Logger;

/**
 * Task to open the websocket connection. Started from the openConnection() method in AWChatService.
 *
 */
final class ConnectTask implements Runnable
{

    ConnectTask(final AWChatService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        if ( service.mWebSocket == null )
        { 
            Logger.error("Service in not started");
            return;
        }

        // Don't start if the websocket has already started.
        if ( service.mWebSocket.getConnectionState() == ConnectionState.CONNECTED )
        {
            // Callers waiting for a connection still receive onConnected, even though no new
            // connect happens.
            service.sChatServiceCallbacksProxy.onConnected();
            Logger.debug("WS already running.");
            return;
        } 

        Logger.info("WS : About to start...");

        try {
            service.mWebSocket.connect();
        } catch (WebSocketException e) {
            service.sChatServiceCallbacksProxy.onAttemptConnectFailed();
            e.printStackTrace();
        }
        // Logged after a failed attempt too, because the catch block does not return.
        Logger.debug("WS : started.");
    }

    final AWChatService service;


}
