/*
 * Connection lifecycle events that a ConnectionService reports; ServiceCallbackWrapper lets a
 * single dispatch loop deliver any one of them.
 */
package com.lanrilor.chat.service;

public interface ConnectionServiceCallback {
  void onAttemptConnect();

  void onAttemptConnectFailed();

  void onConnected();

  void onDisconnected();

  interface ServiceCallbackWrapper {
    void call(ConnectionServiceCallback callback);
  }
}
