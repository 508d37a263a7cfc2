/*
 * Fans connection events out to every callback in the owning service's mServiceCallbacks list.
 * Each event method wraps the matching callback method in a ServiceCallbackWrapper, and dispatch
 * applies that wrapper to each listener in list order.
 */
package com.lanrilor.chat.service;

import java.util.Iterator;

final class ServiceCallbackProxy
  implements ConnectionServiceCallback
{
  ServiceCallbackProxy(ConnectionService service) {
    this.service = service;
  }

  /**
   * Synchronized on the proxy, so events fired from different threads are delivered one after the
   * other; a callback that throws stops delivery to the callbacks after it.
   */
  private synchronized void dispatch(ConnectionServiceCallback.ServiceCallbackWrapper serviceCallbackWrapper)
  {
    if (this.service.mServiceCallbacks != null)
    {
      Iterator iterator = this.service.mServiceCallbacks.iterator();
      while (iterator.hasNext())
      {
        ConnectionServiceCallback callback = (ConnectionServiceCallback)iterator.next();
        serviceCallbackWrapper.call(callback);
      }
    }
  }

  public final void onAttemptConnect()
  {
    dispatch(new AttemptConnectWrapper(this));
  }

  public final void onAttemptConnectFailed()
  {
    dispatch(new AttemptConnectFailedWrapper(this));
  }

  public final void onConnected()
  {
    dispatch(new ConnectedWrapper(this));
  }

  public final void onDisconnected()
  {
    dispatch(new DisconnectedWrapper(this));
  }

  final ConnectionService service;
}
