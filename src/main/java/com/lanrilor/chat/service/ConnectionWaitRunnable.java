/*
 * Runs on the wait thread started by ConnectionServiceManager.WaitForConnection. Under the shared
 * lock it rechecks that the bind is done but the service is still missing, and then waits on the
 * latch for up to 5000 ms.
 */
package com.lanrilor.chat.service;

import com.lanrilor.util.Logger;

import java.util.concurrent.TimeUnit;

final class ConnectionWaitRunnable implements Runnable {
  final ConnectionServiceManager manager;

  ConnectionWaitRunnable(ConnectionServiceManager connectionServiceManager) {
    manager = connectionServiceManager;
  }

  public final void run() {
    try {
      ConnectionServiceManager.lock.lock();

      if (manager.mConnectionService == null && manager.mIsServiceBound) {
        Logger.debug("ChatServiceManager  lock Waiting..");
        ConnectionServiceManager.mLatch.await(5000, TimeUnit.MILLISECONDS);
      }
    }
    catch (Exception e) {
      // An interruption or any other failure ends the wait early and is only logged.
      e.printStackTrace();
      Logger.debug("Failed to lock WaitForConnection thread");
    }
    finally
    {
      ConnectionServiceManager.lock.unlock();
    }
  }

}
