/*
 * Adapts the disconnected event so ServiceCallbackProxy.dispatch calls onDisconnected on each
 * registered callback.
 */
package com.lanrilor.chat.service;

final class DisconnectedWrapper implements ConnectionServiceCallback.ServiceCallbackWrapper {
  final ServiceCallbackProxy proxy;

  DisconnectedWrapper(ServiceCallbackProxy serviceCallbackProxy) {
    this.proxy = serviceCallbackProxy;
  }

  public final void call(ConnectionServiceCallback connectionServiceCallback) {
    connectionServiceCallback.onDisconnected();
  }

}
