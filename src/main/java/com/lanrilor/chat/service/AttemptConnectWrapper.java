/*
 * Adapts the connect-attempt event so ServiceCallbackProxy.dispatch can forward it, calling
 * onAttemptConnect on each registered callback in turn.
 */
package com.lanrilor.chat.service;

final class AttemptConnectWrapper implements ConnectionServiceCallback.ServiceCallbackWrapper {
  final ServiceCallbackProxy proxy;

  AttemptConnectWrapper(ServiceCallbackProxy serviceCallbackProxy) {
    this.proxy = serviceCallbackProxy;
  }

  public final void call(ConnectionServiceCallback connectionServiceCallback) {
    connectionServiceCallback.onAttemptConnect();
  }

}
