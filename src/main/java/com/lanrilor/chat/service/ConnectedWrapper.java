/*
 * Adapts the connected event for ServiceCallbackProxy.dispatch, which hands each registered
 * callback to call and so invokes onConnected.
 */
package com.lanrilor.chat.service;

final class ConnectedWrapper implements ConnectionServiceCallback.ServiceCallbackWrapper {
  final ServiceCallbackProxy proxy;

  ConnectedWrapper(ServiceCallbackProxy serviceCallbackProxy) {
    this.proxy = serviceCallbackProxy;
  }

  public final void call(ConnectionServiceCallback connectionServiceCallback) {
    connectionServiceCallback.onConnected();
  }
}
