package com.lanrilor.chat.database.content;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.net.endpoint.AWChatEndpoint;

/**
 * A conversation row. userKey is kept as a string here, while Contact keeps it as a long.
 */
public final class Conversation extends BaseRecord {

    /**
     * The user key of this record's parent user.
     * <P>
     * Type: string
     * <P/>
     */
    public String userKey;

    /**
     * The key of this conversation's last message.
     * <P>
     * Type: string
     * <P/>
     */
    public String lastMessageKey;

    /**
     * The user chat id of this record's parent chat user.
     * <P>
     * Type: string
     * <P/>
     */
    public String serverDestinationId;

    /**
     * The draft message.
     * <P>
     * Type: string
     * <P/>
     */
    public String draft;

    /**
     * The conversation's display name.
     * <P>
     * Type: string
     * <P/>
     */
    public String name;

    /**
     * The type of this conversation.
     * <P>
     * Type: string
     * <P/>
     */
    public ConversationType type;

    /**
     * The active state of this record.
     * <P>
     * Type: boolean
     * <P/>
     */
    public boolean active;

    /**
     * The number of unread messages.
     * <P>
     * Type: long
     * <P/>
     */
    public long unreadCount;


    private Conversation() {
        uri = uri2;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues vals = new ContentValues();

        vals.put("userkey", userKey);
        vals.put("last_message_key", lastMessageKey);
        vals.put("server_destination_id", serverDestinationId);
        vals.put("unread_message_count", unreadCount);
        vals.put("name", name);
        vals.put("draft", draft);
        // A null type is stored as an empty string. The active flag is stored as 1 or 0.
        vals.put("conversation_type", type != null ? type.name() : "");
        vals.put("is_active", active ? 1 : 0);

        return vals;
    }

    @Override
    public final Uri insert2(Context context) {
        // Returns the provider's URI for the new row. Callers parse the id from its last segment.
        return context.getContentResolver().insert(uri, toContentValues());
    }

    /**
     * Creates a one-to-one conversation with contact idNumber. It inserts the conversation first,
     * because the participant and notification-settings rows need its id. The contact must exist
     * for the current user: queryById returns null otherwise, and reading cc.chatId throws.
     */
    public static long createPair(Context context, long idNumber) {
        String[] projection = {"chat_id", "first_name", "last_name"};
        Contact cc = Contact.queryById(idNumber, projection);

        Conversation conversation = new Conversation();
        conversation.uri = uri2;
        conversation.serverDestinationId = cc.chatId;
        conversation.userKey = String.valueOf(AppPreferences.getInstance().getUserId());
        conversation.type = ConversationType.PAIR;
        conversation.active = true;
        // Both names are used only when both are present. If either is missing, the name is
        // "unknown".
        if (cc.firstName != null && cc.lastName != null) {
            conversation.name = cc.firstName + " " + cc.lastName;
        } else {
            conversation.name = context.getString(R.string.unknown);
        }

        long idKey = Long.parseLong(conversation.insert2(context).getLastPathSegment());

        Participant participant = new Participant();
        participant.contactKey = idNumber;
        participant.conversationKey = idKey;
        participant.status = Participant.ParticipantStatus.ACTIVE;
        participant.insert2(context);

        NotificationSettings notifsettings = new NotificationSettings();
        notifsettings.conversationKey = idKey;
        notifsettings.notifying = true;
        notifsettings.insert2(context);

        return idKey;
    }


    /**
     * The group is made known to the chat server with its participants' chat ids, and the id it
     * gets there is its destination. It is inserted before any participant. A key that does not
     * parse as a long throws NumberFormatException before the conversation row exists.
     */
    public static long createGroup(Context context, String[] idKeys, String name) {
        String[] projection = {"chat_id", "first_name", "last_name"};
        Conversation conversation = new Conversation();
        conversation.uri = uri2;
        conversation.userKey = "" + AppPreferences.getInstance().getUserId();
        conversation.type = ConversationType.GROUP;
        conversation.active = true;
        conversation.name = name == null ? "" : name;
        if (idKeys != null) {
            String[] chatIds = new String[idKeys.length];
            for (int i = 0; i < idKeys.length; i++) {
                chatIds[i] = Contact.queryById(Long.valueOf(idKeys[i]), projection).chatId;
            }
            conversation.serverDestinationId = AWChatEndpoint.getClient().createConversation(chatIds);
        }

        long idKey = Long.parseLong(conversation.insert2(context).getLastPathSegment());

        if (idKeys != null) {
            for (String key : idKeys) {
                Participant participant = new Participant();
                participant.contactKey = Long.valueOf(key);
                participant.conversationKey = idKey;
                participant.status = Participant.ParticipantStatus.ACTIVE;
                participant.insert2(context);
            }
        }

        NotificationSettings notifsettings = new NotificationSettings();
        notifsettings.conversationKey = idKey;
        notifsettings.notifying = true;
        notifsettings.insert2(context);


        return idKey;
    }


    public static void setActive(long idKey, boolean whether) {
        ContentValues values = new ContentValues();
        values.put("is_active", whether ? 1 : 0);

        String selection = "_id" + " =? ";
        String[] selectionArgs = {idKey + ""};

        ChatApplication.getAppContext().getContentResolver().update(uri2, values, selection, selectionArgs);
    }

    /**
     * If several rows come back, the last one wins. Returns -1 when there is no row.
     */
    public static long getConversationKey(Context context, long recipientKey) {
        Cursor cursor = null;
        long result = -1;
        try {
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(recipientUri, recipientKey), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex("conversation_key"));
                }
            }
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static boolean isActive(long idKey) {
        Cursor cursor = null;
        boolean active = true;

        try {
            cursor = ChatApplication.getAppContext()
                    .getContentResolver()
                    .query(uri2,
                            new String[]{"is_active"},
                            "_id" + " =? ",
                            new String[]{idKey + ""},
                            null);
            if (cursor != null) {
                cursor.moveToNext();
                active = cursor.getLong(cursor.getColumnIndex("is_active")) == 1;
            }
        } finally {
            if (cursor != null) cursor.close();
        }


        return active;
    }

    /**
     * Returns null when the query gives no cursor, otherwise an array sized to the row count,
     * which may be empty. It is not filtered by user key.
     */
    public static long[] getActiveConversationIds() {

        long[] result = null;
        Cursor cursor = null;
        try {
            cursor = ChatApplication.getAppContext()
                    .getContentResolver()
                    .query(uri2,
                            new String[]{"_id"},
                            "is_active" + " =? ",
                            new String[]{"1"},
                            null);
            if (cursor != null) {
                result = new long[cursor.getCount()];
                int index = 0;
                while (cursor.moveToNext()) {
                    result[index] = cursor.getLong(cursor.getColumnIndex("_id"));
                    index++;
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;

    }

    /**
     * Returns an empty string when no row matches, and null when the column holds null.
     */
    public static String getDraft(long idKey) {
        String selection = "_id" + " =? ";
        String[] selectionArgs = {idKey + ""};
        Cursor cursor = null;
        String draft = "";
        try {
            cursor = ChatApplication.getAppContext().getContentResolver().query(uri2, new String[]{"draft"}, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    draft = cursor.getString(cursor.getColumnIndex("draft"));
                }

            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return draft;
    }

    public static long getUnreadCount(long idKey) {
        String selection = "_id" + " =? ";
        String[] selectionArgs = {idKey + ""};
        Cursor cursor = null;
        long result = 0;
        try {
            cursor = ChatApplication.getAppContext().getContentResolver().query(uri2, new String[]{"unread_message_count"},
                    selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex("unread_message_count"));
                }

            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    public static Cursor queryUnread(Context context) {
        ContentResolver r = context.getContentResolver();
        String SELECTION = "unread_message_count"
                + " > ? AND "
                + "userkey"
                + " =? ";

        String[] selectionArgs = {"0", "" + AppPreferences.getInstance().getUserId()};
        return r.query(uri2, Conversation.listProjection, SELECTION, selectionArgs, null);
    }

    /**
     * Runs asynchronously through UpdateHandler, so this returns before the update ends. The
     * selection has no user key, so every conversation with unread messages is reset. Token 1
     * identifies this update in the handler callback.
     */
    public static void resetAllUnread(Context context) {

        final int TOKEN = 1;

        AsyncQueryHandler handler = new UpdateHandler(context.getContentResolver());

        ContentValues vals = new ContentValues();
        vals.put("unread_message_count", 0);

        String selection = "unread_message_count" + " > 0";

        handler.startUpdate(TOKEN, null, uri2, vals, selection, null);

    }

    public static void clearUnread(long conversationKey) {
        Context context = ChatApplication.getAppContext();
        String[] selectionArgs = {conversationKey + ""};
        ContentValues values = new ContentValues();
        values.put("unread_message_count", 0);
        String selection = "_id" + " =? ";

        context.getContentResolver().update(uri2, values, selection, selectionArgs);
    }

    /**
     * Points last_message_key at the newest event and raises the count by one, for example 3 to 4.
     * With no events, the key stored is -1.
     */
    public static void incrementUnread(long conversationKey) {
        Context context = ChatApplication.getAppContext();
        long idKey = getLastMessageKey(conversationKey);

        int unreadMessageCount = queryUnreadCount(conversationKey);

        ContentValues vals = new ContentValues();
        vals.put("last_message_key", idKey);
        vals.put("unread_message_count", unreadMessageCount + 1);

        context.getContentResolver().update(uri2, vals, "_id" + " =? ", new String[]{String.valueOf(conversationKey)});
    }

    /**
     * Counts only decrypted events in the conversation. Returns -1 when there is no cursor.
     */
    public static long countEvents(long conversationKey) {

        Context context = ChatApplication.getAppContext();

        Cursor cursor = null;
        long result = -1;

        try {
            String[] projection = {" COUNT(" + "_id" + ") AS " + "event_count"};
            String selection = "is_decrypted" + " =? AND "
                            + "conversation_key" + " =? ";
            String[] args = {"1",
                    String.valueOf(conversationKey)};
            String order = null;
            cursor = context.getContentResolver().query(ConversationEvent.conversationUri, projection, selection, args, order);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getLong(0);
                    break;
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    private static int queryUnreadCount(long conversationKey) {
        String selection = "_id" + " =? ";
        String[] selectionArgs = {conversationKey + ""};
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = ChatApplication.getAppContext().getContentResolver().query(uri2, new String[]{"unread_message_count"}, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex("unread_message_count"));
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * The id returned is SQLite's bare-column result for MAX: the _id of the row holding the
     * latest time_stamp for this conversation. Returns -1 when there is no cursor or no row.
     */
    private static long getLastMessageKey(long conversationKey) {
        Cursor cursor = null;
        long result = -1;
        try {
            cursor = ChatApplication.getAppContext().getContentResolver().query(ConversationEvent.conversationUri,
                    new String[]{"_id", " MAX(" + "time_stamp" + ") AS " + "time_stamp"},
                    "conversation_key" + " =? ", new String[]{String.valueOf(conversationKey)}, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * The URIs below append one path segment to this one, for example .../conversation/recipient.
     */
    public static final Uri uri2 =
            Uri.parse("content://com.lanrilor.chat.provider/conversation");

    public static final Uri recipientUri =
            uri2.buildUpon().appendPath("recipient").build();

    public static final Uri uiUri =
            uri2.buildUpon().appendPath("ui").build();

    public static final Uri searchUri =
            uri2.buildUpon().appendPath("search").build();

    public static final Uri imagesUri =
            uri2.buildUpon().appendPath("images").build();

    public static final Uri newGroupUri =
            uri2.buildUpon().appendPath("new_group").build();

    public static final Uri cacheUri =
            uri2.buildUpon().appendPath("cache").build();

    public static String[] idProjection = new String[]{
            "_id"
    };

    public static String[] listProjection = new String[]{
            "_id",
            "userkey",
            "last_message_key",
            "unread_message_count"
    };

    /**
     * Stored by name(), so renaming a constant changes stored values, while reordering does not.
     */
    public enum ConversationType {

        PAIR,
        GROUP,
        BROADCAST
    }

}
