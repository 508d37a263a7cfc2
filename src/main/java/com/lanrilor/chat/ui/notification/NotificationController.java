/*
 * A process-wide singleton that watches the received-message URI with a ContentObserver, which
 * watchForMessages registers. Each change calls notifyNewMessage on the main thread. That method
 * reads one unread event and stops early when the app is active, the cursor is null or empty, or
 * the conversation is not notifying. Otherwise it replaces notification id 1 with the sender's
 * name and the message text. On Android 8 and later a default channel is made in the constructor,
 * and another channel for each custom sound is made when it is needed.
 */
package com.lanrilor.chat.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.NotificationSettings;
import com.lanrilor.chat.database.content.Participant;
import com.lanrilor.chat.service.aw.AWChatService;
import com.lanrilor.chat.ui.activity.ChatActivity;

/**
 * Posts one notification for the newest received message while no chat screen is in front, unless
 * its conversation's notifications are off, with the sound chosen for it. Tapping it opens that
 * conversation; its action marks everything read. It is cancelled once read.
 */
public class NotificationController {

    /**
     * One fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NEW_MESSAGE_ID = 1;
    private static final String CHANNEL_ID = "new_messages";
    /**
     * Holds whichever Context was passed first; later calls with another Context get the same
     * instance.
     */
    private static NotificationController sInstance;

    private final Context mContext;
    private final NotificationManager mManager;
    private ContentObserver mObserver;

    private NotificationController(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating a channel again with an existing id is
        // allowed and does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.new_message), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * synchronized so that two threads cannot both see null and build two controllers.
     */
    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context);
        }
        return sInstance;
    }

    /**
     * Starts or stops watching for received messages.
     */
    public synchronized void watchForMessages(boolean watch) {
        // Whether mObserver is null records whether a watch is active, so repeated calls with the
        // same flag do nothing.
        if (watch && mObserver == null) {
            // The main-looper handler makes onChange, and therefore notifyNewMessage with its
            // queries, run on the UI thread.
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    notifyNewMessage();
                }
            };
            // With notifyForDescendants false, changes to URIs below receiveUri do not trigger the
            // observer.
            mContext.getContentResolver().registerContentObserver(ConversationEvent.receiveUri, false, mObserver);
        } else if (!watch && mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    public void cancelNewMessageNotification() {
        mManager.cancel(NEW_MESSAGE_ID);
    }

    final void notifyNewMessage() {
        if (ChatApplication.isActive()) {
            return;
        }
        // Only the first row is read, so a single message is shown even when several are unread.
        Cursor cursor = ConversationEvent.queryUnread(mContext, 1);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            long conversationId = cursor.getLong(cursor.getColumnIndex("conversation_key"));
            if (!NotificationSettings.isNotifying(conversationId)) {
                return;
            }
            String sender = cursor.getString(cursor.getColumnIndex("first_name")) + " "
                    + cursor.getString(cursor.getColumnIndex("last_name"));
            // A has_media_flag of 1 shows a fixed image string instead of the content column.
            String text = cursor.getInt(cursor.getColumnIndex("has_media_flag")) == 1
                    ? mContext.getString(R.string.image_message) : cursor.getString(cursor.getColumnIndex("content"));

            Intent open = new Intent(mContext, ChatActivity.class);
            // ChatActivity is opened single-top in a new task, so a running instance receives this
            // intent through onNewIntent.
            open.setAction("com.lanrilor.chat.ACTION.SMART_REPLY");
            // The extras a tap on the conversation's row hands to the messages screen.
            open.putExtra("conversationId", conversationId);
            // Resolved by a separate query on the conversation table.
            open.putExtra("is_group", isGroup(conversationId));
            open.putExtra("participants", Participant.getContacts(conversationId,
                    new String[]{"first_name", "last_name", "chat_id", BaseColumns._ID}));
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Intent markAsRead = new Intent(mContext, AWChatService.class);
            markAsRead.setAction("com.lanrilor.chat.ACTION.MARK_AS_READ");

            // The chat's chosen sound. From Android 8 a channel's sound plays, not the notification's,
            // so each chosen sound gets a channel of its own.
            String sound = NotificationSettings.getSoundUri(conversationId);
            boolean hasSound = sound != null && !sound.isEmpty();
            // The channel id adds the sound string's hashCode, so the same sound always reuses its
            // channel. For example, a sound whose hashCode is 42 gets the channel new_messages_42.
            String channel = hasSound ? CHANNEL_ID + "_" + sound.hashCode() : CHANNEL_ID;
            if (hasSound && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel soundChannel = new NotificationChannel(channel,
                        mContext.getString(R.string.new_message), NotificationManager.IMPORTANCE_DEFAULT);
                soundChannel.setSound(Uri.parse(sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                mManager.createNotificationChannel(soundChannel);
            }
            // The channel-taking constructor exists only from Android 8, so older devices use the
            // plain builder, which has no channel.
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(mContext, channel) : new Notification.Builder(mContext);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(sender)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, 0, open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .addAction(0, mContext.getString(R.string.mark_all_as_read), PendingIntent.getService(mContext, 0,
                            markAsRead, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            if (hasSound) {
                builder.setSound(Uri.parse(sound));
            }
            // Posting with the same id replaces any notification already showing.
            mManager.notify(NEW_MESSAGE_ID, builder.build());
        } finally {
            // Closed in finally so that each early return above still releases the cursor.
            cursor.close();
        }
    }

    private boolean isGroup(long conversationId) {
        Cursor conversation = mContext.getContentResolver().query(Conversation.uri2, new String[]{"conversation_type"},
                "_id =? ", new String[]{String.valueOf(conversationId)}, null);
        try {
            // Returns true only when the row exists and its type equals the GROUP constant's name;
            // a null cursor or a missing row gives false.
            return conversation != null && conversation.moveToFirst()
                    && Conversation.ConversationType.GROUP.name().equals(conversation.getString(0));
        } finally {
            if (conversation != null) {
                conversation.close();
            }
        }
    }
}
