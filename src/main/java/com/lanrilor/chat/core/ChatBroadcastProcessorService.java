/*
 * Receives broadcasts forwarded by ChatReceiver and handles them one at a time on the
 * IntentService worker thread. A regained network connection opens the chat connection, and screen
 * on and off switch the user's own presence between IDLE and AVAILABLE. enqueue wraps the original
 * intent so that onHandleIntent can unwrap it, and boot events are accepted but do nothing.
 */
package com.lanrilor.chat.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.util.Logger;

/**
 * Processes forwarded broadcast intents on a worker thread.
 *
 */
public class ChatBroadcastProcessorService extends IntentService{

    public ChatBroadcastProcessorService(){
        super("Chat Broadcast Processor Service");
        // With redelivery on, an intent whose handling was cut short because the process was
        // killed is delivered again when the service restarts.
        setIntentRedelivery(true);
    }

    public static void enqueue(Context context, Intent intent) {
        Intent processorServiceIntent = new Intent(context, ChatBroadcastProcessorService.class);
        // The marker action lets onHandleIntent ignore any intent not built here, and the
        // broadcast itself travels as the EXTRA_INTENT parcelable.
        processorServiceIntent.setAction("broadcast_receiver");
        processorServiceIntent.putExtra(Intent.EXTRA_INTENT, intent);
        context.startService(processorServiceIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("broadcast_receiver".equals(intent.getAction())) {
            Intent realIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            String action = realIntent.getAction();

            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A missing extra reads as false, so such a broadcast is treated as connected.
                boolean noConnectivity = realIntent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
                if (!noConnectivity) {
                    ConnectionServiceManager.getInstance().openConnection();
                }
            } else if(action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals("android.intent.action.QUICKBOOT_POWERON")) {
                // boot events need no handling here
            }else if(action.equals(Intent.ACTION_SCREEN_ON)) {
                Logger.debug("screen on");
                // Only IDLE becomes AVAILABLE and any other presence status is left as it is;
                // screen off mirrors this in the other direction.
                if(Contact.getSelfPresenceStatus() == Status.IDLE.ordinal()){
                    Contact.setSelfPresence(Status.AVAILABLE.ordinal());
                }
            } else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.debug("screen off");
                if(Contact.getSelfPresenceStatus() == Status.AVAILABLE.ordinal()){
                    Contact.setSelfPresence(Status.IDLE.ordinal());
                }
            }
        }
    }
}
