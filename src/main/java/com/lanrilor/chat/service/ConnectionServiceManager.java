/*
 * Process-wide entry point that binds to AWChatService and forwards open, close, state and
 * callback calls to it. getService starts a bind when none is done or pending, and may block the
 * caller for up to five seconds waiting for the service. Binding finishes asynchronously through
 * ManagerServiceConnection, so getService can still return null, and each caller either checks for
 * that or catches the failure. The connect flag and mCallback record what the caller asked for, so
 * ManagerServiceConnection can apply both once the service arrives.
 */
package com.lanrilor.chat.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.service.aw.AWChatService;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectionServiceManager {

  /**
   * Counted down once the service is bound; awaited by the wait-for-connection thread.
   **/
  static CountDownLatch mLatch = null;
  /**
   * Static so every wait thread shares it; ConnectionWaitRunnable holds it while it rechecks state
   * and waits on the latch.
   */
  static final Lock lock = new ReentrantLock();

  ConnectionService mConnectionService;
  boolean mIsServiceBound;
  /**
   * True from startConnectionService until onServiceConnected; it keeps getService from issuing a
   * second bind while one is pending.
   */
  boolean mIsBindingInProgress;

  /**
   * Whether a connection is wanted; onServiceConnected opens it only when this is true, so a close
   * issued during binding is honored.
   */
  boolean connect = false;

  /**
   * Last callback passed to registerCallback, kept so onServiceConnected can register it on a
   * service that was not yet bound when registerCallback ran.
   */
  ConnectionServiceCallback mCallback = null;

  /**
   * Bind to Connection Service
   */

  private ServiceConnection mConnection = new ManagerServiceConnection(this);

  ConnectionServiceManager() {

  }

  /**
   * Waits only when the bind is done but the service reference is still null; the caller's thread
   * blocks in join for at most 5000 ms and then goes on either way.
   */
  private void WaitForConnection() {
    Logger.debug(" ChatServiceManager WaitForConnection entered.. ");
    if (mConnectionService == null && mIsServiceBound) {
      Thread lockThread = new Thread(new ConnectionWaitRunnable(this), "Wait for connection thread");
      lockThread.start();
      // LockMessage - joining app thread until Service is connected.
      try {
        lockThread.join(5000);
        Logger.debug("ChatServiceManager Thread joined");
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public static void closeChatServerConnection() {
    ConnectionServiceManager connectionServiceManager = getInstance();
    if (connectionServiceManager != null) {
      connectionServiceManager.closeConnection();
    }
  }

  public static ConnectionServiceManager getInstance() {
    return ConnectionManagerHolder.instance;
  }

  private ConnectionService getService() {
    // Binds only if no bind is done or pending; passing false does not ask for a connection, and
    // the result can be null while the bind is still in flight.
    if (!mIsServiceBound && !mIsBindingInProgress) {
      startConnectionService(false);
      WaitForConnection();
    }
    return mConnectionService;
  }

  public static void openChatServerConnection() {
    ConnectionServiceManager connectionServiceManager = getInstance();
    if (connectionServiceManager != null) {
      connectionServiceManager.openConnection();
    }
  }


  public void closeChatService() {
    // Cleared first so a pending onServiceConnected does not open the connection; the steps after
    // match closeConnection.
    connect = false;
    ConnectionService connectionService = getService();
    if (connectionService != null) {
      connectionService.closeConnection();
    }
  }

  public void closeConnection() {
    connect = false;
    ConnectionService connectionService = getService();
    if (connectionService != null) {
      connectionService.closeConnection();
    }
  }

  public ConnectionState getConnectionState() {
    ConnectionService connectionService = getService();
    if (connectionService != null) {
      return connectionService.getConnectionState();
    }
    // Example: a call made before the first bind completes gets a null service and reports
    // DISCONNECTED.
    return  ConnectionState.DISCONNECTED;
  }

  public void openConnection() {
    // Set before either branch so that, if the service is not bound yet, onServiceConnected opens
    // the connection when binding completes.
    connect = true;
    if (mConnectionService != null) {
      Logger.debug("Chat Service already running. starting WebSocket connection.");
      ConnectionService connectionService = getService();
      if (connectionService != null) {
        connectionService.openConnection();
      }
    } else {
      Logger.debug("Chat Service is not running. starting chat service.");
      // Binding is asynchronous; the connection opens later from onServiceConnected because
      // connect is now true.
      startConnectionService(true);
    }
  }

  public boolean registerCallback(ConnectionServiceCallback connectionServiceCallback) {
    // Stored before getService so the callback is still registered on bind, even when this call
    // returns false.
    mCallback = connectionServiceCallback;
    ConnectionService connectionService = getService();
    if (connectionService != null) {
      try {
        connectionService.registerCallback(mCallback);
        return true;
      } catch (Exception e) {
        Logger.debug("Service callback registration failed.");
      }
    }
    return false;
  }

  public void removeCallback(ConnectionServiceCallback connectionServiceCallback) {
    try {
      // A null service makes this call throw; that and any other failure during removal are caught
      // and only logged.
      getService().removeCallback(connectionServiceCallback);
    } catch (Exception e) {
      Logger.debug("Service callback unregistration failed");
    }
  }

  public void startConnectionService(boolean startConnection) {
    Context appContext = ChatApplication.getAppContext();
    Intent intent = new Intent(appContext, AWChatService.class);
    // The start_connection extra carries the caller's choice to the bound service.
    intent.putExtra("start_connection", startConnection);
    // Marked before bindService so a later getService call does not bind again before
    // onServiceConnected clears it.
    mIsBindingInProgress = true;
    // BIND_AUTO_CREATE creates the service if it is not running; the result arrives later through
    // mConnection.
    appContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
  }
}
