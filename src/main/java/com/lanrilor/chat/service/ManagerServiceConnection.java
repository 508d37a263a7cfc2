/*
 * Receives the binding result for ConnectionServiceManager and updates its state. On connect it
 * stores the service, registers the saved callback and opens the connection if one was requested.
 * It then marks the bind finished and releases any waiter. On disconnect it clears the bound flag
 * and the service reference.
 */
package com.lanrilor.chat.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ManagerServiceConnection implements ServiceConnection {

  final ConnectionServiceManager manager;

  ManagerServiceConnection(ConnectionServiceManager connectionServiceManager) {
    manager = connectionServiceManager;
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    // Needs the service's binder to be a ConnectionServiceBinder; any other binder makes this cast
    // throw.
    manager.mConnectionService = ((ConnectionServiceBinder) iBinder).getService();
    if (manager.mCallback != null) {
      manager.mConnectionService.registerCallback(manager.mCallback);
    }

    if (manager.connect) {
      manager.mConnectionService.openConnection();
    }

    // Flags change only after the callback and connection setup above; clearing
    // mIsBindingInProgress here lets getService start a fresh bind later.
    manager.mIsServiceBound = true;
    manager.mIsBindingInProgress = false;

    if (ConnectionServiceManager.mLatch != null) {
      ConnectionServiceManager.mLatch.countDown();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    // With both bound and in-progress now false, the next getService call starts a new bind.
    manager.mIsServiceBound = false;
    manager.mConnectionService = null;
  }
}
