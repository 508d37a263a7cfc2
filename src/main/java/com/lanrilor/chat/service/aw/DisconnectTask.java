package com.lanrilor.chat.service.aw;

import com.lanrilor.chat.net.websocket.weberknecht.WebSocketException;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.util.Logger;

/**
 * Task to close the websocket connection. Started from the closeConnection() method in AWChatService.
 *
 */
final class DisconnectTask implements Runnable
{

    DisconnectTask(final AWChatService service)
    {
        this.service = service;
    }

    /**
     * A null socket means onBind has not run yet. Any state other than DISCONNECTED goes on to
     * disconnect.
     */
    @Override
    public final void run()
    {
        if ( service.mWebSocket == null )
        {
            Logger.error("Service in not started");
            return;
        }

        // Don't stop if the websocket is not running.
        if ( service.mWebSocket.getConnectionState() == ConnectionState.DISCONNECTED )
        {
            Logger.debug("WS not running.");
            return;
        } 

        Logger.info("WS : About to stop");

        try {
            service.mWebSocket.disconnect();
        } catch(WebSocketException e) {
            // Failures are only printed. No callback reports a failed disconnect.
            e.printStackTrace();
        }
        Logger.debug("Websocket disconnected.");

    }

    final AWChatService service;



}
