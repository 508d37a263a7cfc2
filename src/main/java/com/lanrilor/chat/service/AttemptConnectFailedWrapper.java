/*
 * Adapts the connect-failed event so ServiceCallbackProxy.dispatch can deliver it, calling
 * onAttemptConnectFailed on each registered callback in turn.
 */
package com.lanrilor.chat.service;

final class AttemptConnectFailedWrapper implements ConnectionServiceCallback.ServiceCallbackWrapper {
  final ServiceCallbackProxy proxy;

  AttemptConnectFailedWrapper(ServiceCallbackProxy serviceCallbackProxy) {
    this.proxy = serviceCallbackProxy;
  }

  public final void call(ConnectionServiceCallback connectionServiceCallback) {
    connectionServiceCallback.onAttemptConnectFailed();
  }
}
