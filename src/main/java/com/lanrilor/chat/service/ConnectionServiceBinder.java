/*
 * Binder that ManagerServiceConnection casts to in onServiceConnected to reach the running
 * ConnectionService.
 */
package com.lanrilor.chat.service;

import android.os.Binder;

public abstract class ConnectionServiceBinder extends Binder {

  public abstract ConnectionService getService();
}
