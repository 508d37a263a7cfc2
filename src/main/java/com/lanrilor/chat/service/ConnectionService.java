/*
 * Base for the chat connection service. On create it runs the onStartService hook and starts
 * listening for screen-on and screen-off broadcasts. On destroy it undoes that and runs
 * onStopService, which closes the connection and drops the content observers. Subclasses supply
 * openConnection, closeConnection and getConnectionState, and fire connection events through
 * sChatServiceCallbacksProxy, which fans each event out to the callbacks in mServiceCallbacks.
 * Observers set up by registerContentObservers watch unsent messages, own presence and profile
 * image uploads, and run the handlers the subclass passes in.
 */
package com.lanrilor.chat.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.database.content.observer.ThrottledObserver;
import com.lanrilor.chat.ui.notification.NotificationController;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class ConnectionService extends IntentService {

  protected IBinder mServiceBinder;
  protected Thread connectThread;
  protected Thread disconnectThread;
  /**
   * Listeners kept in registration order in an ArrayList, so a callback added twice is notified
   * twice and one removeCallback drops only its first copy.
   */
  protected List mServiceCallbacks = new ArrayList();

  protected ThrottledObserver mMessageObserver;
  protected ThrottledObserver mPresenceObserver;
  protected ThrottledObserver mProfileImageObserver;
  private ScreenStateReceiver mScreenStateReceiver;

  public ConnectionService(String name) {
    super(name);
  }

  /**
   * Gets this service so the proxy reads mServiceCallbacks at dispatch time, and sees callbacks
   * added or removed after construction.
   */
  public ConnectionServiceCallback sChatServiceCallbacksProxy = new ServiceCallbackProxy(this);

  public ConnectionServiceCallback getCallbacks() {
    return this.sChatServiceCallbacksProxy;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    onStartService();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    mScreenStateReceiver = new ScreenStateReceiver(this);
    this.registerReceiver(mScreenStateReceiver, filter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; Android's unregisterReceiver throws if the receiver
    // is not currently registered.
    unregisterReceiver(mScreenStateReceiver);
    onStopService();
    Logger.info("Service Stopped.");

  }

  @Override
  protected void onHandleIntent(Intent intent) {

  }

  public abstract void closeConnection();

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The notification's mark-as-read action clears all unread counts and cancels the new-message
    // notification; any other action only goes on to IntentService.
    if(intent.getAction().equals("com.lanrilor.chat.ACTION.MARK_AS_READ")) {

      // Mark as read action from notifications
      // Mark all conversations as read in DB

      Conversation.resetAllUnread(getApplicationContext());
      NotificationController.getInstance(getApplicationContext()).cancelNewMessageNotification();
    }
    // IntentService queues the intent for onHandleIntent on its worker thread, and onHandleIntent
    // here does nothing with it.
    return super.onStartCommand(intent, flags, startId);
  }

  public abstract ConnectionState getConnectionState();

  public void onStartService() {

  }

  public void onStopService() {
    this.closeConnection();
    unregisterContentObservers();
  }

  public abstract void openConnection();

  public void registerCallback(ConnectionServiceCallback connectionServiceCallback) {
    mServiceCallbacks.add(connectionServiceCallback);
  }

  public void removeCallback(ConnectionServiceCallback connectionServiceCallback) {
    mServiceCallbacks.remove(connectionServiceCallback);
  }


  /**
   * Each new Handler binds to the Looper of the calling thread, so call this from a thread that
   * has one, such as the main thread, or Handler creation throws.
   */
  protected void registerContentObservers(Context context, Runnable messageHandler,
                                                 Runnable presenceHandler,
                                                 Runnable profileImageHandler) {

    //Register observers
    mMessageObserver = new ThrottledObserver(new Handler(), context, messageHandler);
    mPresenceObserver = new ThrottledObserver(new Handler(), context, presenceHandler);
    mProfileImageObserver = new ThrottledObserver(new Handler(), context, profileImageHandler);
    mMessageObserver.register(ConversationEvent.unsentUri);
    mPresenceObserver.register(Contact.selfPresenceUri);
    mProfileImageObserver.register(ProfileImage.UPLOAD_URI);
  }

  protected void unregisterContentObservers() {
    // Needs registerContentObservers to have run first, because the three observer fields are only
    // assigned there and stay null until then.
    mMessageObserver.unregister();
    mPresenceObserver.unregister();
    mProfileImageObserver.unregister();
  }
}
