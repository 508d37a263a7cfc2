/*
 * Android connection service that, when bound, creates its binder and a ChatWebSocket wired to
 * sChatServiceCallbacksProxy and registers three Runnable notifiers through
 * registerContentObservers. It connects at once if the bind intent asks for it. Connect and
 * disconnect each run on a new named thread through ConnectTask and DisconnectTask, and both tasks
 * read mWebSocket. onBind must run before openConnection, closeConnection or getConnectionState,
 * because each of them relies on mWebSocket having been set.
 */
package com.lanrilor.chat.service.aw;

import android.content.Intent;
import android.os.IBinder;

import com.lanrilor.chat.net.websocket.ChatWebSocket;
import com.lanrilor.chat.service.ConnectionService;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.util.Logger;

/**
 * LanriLor implementation of ConnectionService, with functions to start/stop websockets, register content observers
 */
public class AWChatService extends ConnectionService {

      /**
       * Package-private so the task and notifier classes in this package can read it; null until
       * onBind runs.
       */
      ChatWebSocket mWebSocket = null;

    private Runnable mPendingMessageObserverNotifier = new PendingMessageNotifier(this);
    private Runnable mPresenceObserverNotifier = new PresenceNotifier(this);
    private Runnable mProfileImageObserverNotifier = new ProfileImageNotifier(this);

    public AWChatService(){
        super("ChatService");
    }

    @Override
    public IBinder onBind(Intent intent) {

        Logger.debug("Binding AWChatService.");

        mServiceBinder = new AWChatService$ChatWebSocketServiceBinder(this);

        // A new socket is created on every bind and replaces any earlier instance.
        mWebSocket = new ChatWebSocket(sChatServiceCallbacksProxy);

        registerContentObservers(this,
                mPendingMessageObserverNotifier,
                mPresenceObserverNotifier,
                mProfileImageObserverNotifier);

        // The connection opens only when the intent carries start_connection set to true; with the
        // default of false, a plain bind leaves the socket unconnected.
        if(intent.getBooleanExtra("start_connection", false)){
            Logger.debug("Opening AWChatService connection.");
            openConnection();
        }

        return mServiceBinder;
    }

    @Override
    public void openConnection() {

        // Each call starts a fresh thread and overwrites the previous connectThread reference
        // without joining it.
        connectThread = new Thread( new ConnectTask(this), "Websocket connect thread");
        connectThread.start();
    }

    @Override
    public void closeConnection() {

        disconnectThread = new Thread( new DisconnectTask(this), "Websocket disconnect Thread");
        disconnectThread.start();
    }

    @Override
    public ConnectionState getConnectionState() {

        return mWebSocket.getConnectionState();
    }
}
