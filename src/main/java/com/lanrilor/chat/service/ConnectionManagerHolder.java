/*
 * Holds the one ConnectionServiceManager, created by JVM class initialization the first time
 * getInstance touches this class.
 */
package com.lanrilor.chat.service;

final class ConnectionManagerHolder {
  static final ConnectionServiceManager instance = new ConnectionServiceManager();
}
