/*
 * Stores and reads chat conversation events, mostly messages, through the app's content provider,
 * mapping each row to public fields of a ConversationEvent. Static helpers build a record and
 * insert it: received messages go through the base URI and outgoing ones through the unsent URI.
 * Other helpers look rows up by row id or server id and change status, media or decryption columns
 * in place. toContentValues and readFromCursor are the two halves of the column mapping, so a new
 * column has to be added to both under the same name. Bulk helpers turn every IN_PROGRESS row into
 * FAILED and read the newest timestamp among decrypted rows.
 */
package com.lanrilor.chat.database.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventType;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.chat.util.ArrayUtil;
import com.google.gson.Gson;

import java.util.UUID;

public final class ConversationEvent extends BaseRecord
{
    /**
     * Base URI for the event table; every new instance points its inherited uri here until a
     * helper redirects it.
     */
    public static final Uri       conversationUri         = Uri
                                                                  .parse("content://com.lanrilor.chat.provider/conversation_event");
    public static final Uri       uiUri                   = conversationUri.buildUpon().appendPath("ui").build();
    public static final Uri       searchUri               = conversationUri.buildUpon().appendPath("ui").appendPath("search").build();
    public static final Uri       receiveUri              = Uri
                                                                  .parse("content://com.lanrilor.chat.provider/receive/conversation_event");
    /**
     * insertMessageWithIds inserts outgoing messages through this URI instead of the base one.
     */
    public static final Uri       unsentUri               = Uri.parse("content://com.lanrilor.chat.provider/unsentmessage");
    public static final Uri       resendUri               = Uri.parse("content://com.lanrilor.chat.provider/resendmessage");

    public long                   conversationKey;
    public ConversationEventType  eventType;
    public long                   fromContact;
    public boolean                sentByMe;
    public String                 serverId;
    /**
     * Holds a ConversationEventStatus constant's name as text, as written by the insert and status
     * helpers.
     */
    public String                 eventStatus;
    /**
     * Milliseconds when filled from System.currentTimeMillis; otherwise whatever numeric string
     * the caller or server supplied.
     */
    public long                   timeStamp;
    public String                 content;
    public boolean                hasMedia;
    /**
     * Stored in the media column as a JSON array, so {3, 7} becomes "[3,7]".
     */
    public long[]                 media;

    /**
     * Defaults to true so new events count as decrypted; markAsNotDecrypted clears the column,
     * which drops the row from getLatestTimeStamp.
     */
    public boolean                isDecrypted             = true;

    public ConversationEvent()
    {
        uri = conversationUri;
    }

    /**
     * Returns an open cursor that the caller must close; the provider receives the unread path
     * segment and the limit as a query parameter, and rows come back in ascending time_stamp
     * order.
     */
    public static Cursor queryUnread(Context context, int limit)
    {
        return context.getContentResolver()
                .query(conversationUri.buildUpon().appendPath("unread")
                        .appendQueryParameter("limit", String.valueOf(limit)).build(), null, null, null, "time_stamp");
    }

    public static long insertReceivedMessage(Context context, long conversationKey, long fromContact,
            UserMessage message, ConversationEventStatus status)
    {
        // Returns the new row id, parsed from the last segment of the URI that insert2 returns; a
        // URI ending in /42 gives 42, and a non-numeric segment throws NumberFormatException.
        ConversationEvent conversationEvent = new ConversationEvent();
        conversationEvent.sentByMe = false;
        conversationEvent.eventType = ConversationEventType.MESSAGE;
        conversationEvent.conversationKey = conversationKey;
        conversationEvent.fromContact = fromContact;
        // The server's message id becomes serverId, so later updateStatusByServerId and
        // getByServerId calls can find this row.
        conversationEvent.serverId = message.messageId;
        conversationEvent.content = message.body;
        // A non-null timestamp must be a decimal string, or Long.valueOf throws
        // NumberFormatException; null falls back to the device clock.
        conversationEvent.timeStamp = (message.timeStamp != null) ? Long.valueOf(message.timeStamp).longValue() : System
                .currentTimeMillis();
        conversationEvent.eventStatus = status.name();
        // Only the flag is derived from the message; media stays null here, and updateMedia can
        // later fill the media column by row id.
        conversationEvent.hasMedia = !ArrayUtil.isEmpty(message.media);
        // insert into database
        return Long.parseLong(conversationEvent.insert2(context).getLastPathSegment());
    }

    /**
     * Shorthand for insertMessageWithIds with no timestamp or server id, so both are generated.
     */
    public static long insertMessage(Context context, long conversationKey, String body, ConversationEventStatus status,
            String[] media)
    {
        return insertMessageWithIds(context, conversationKey, body, status, media, null, null);
    }

    public static long insertMessageWithIds(Context context, long conversationKey, String body,
            ConversationEventStatus status, String[] media, String timeStamp, String serverId)
    {
        ConversationEvent conversationEvent = new ConversationEvent();
        conversationEvent.sentByMe = true;
        conversationEvent.eventType = ConversationEventType.MESSAGE;
        conversationEvent.content = body;
        conversationEvent.conversationKey = conversationKey;
        // A random UUID gives each outgoing message a server id before the server supplies one,
        // keeping server_id lookups usable.
        conversationEvent.serverId = (serverId != null) ? serverId : UUID.randomUUID().toString();
        conversationEvent.fromContact = Contact.getSelfId();
        conversationEvent.eventStatus = status.name();
        conversationEvent.timeStamp = (timeStamp != null) ? Long.valueOf(timeStamp).longValue() : System
                .currentTimeMillis();
        conversationEvent.hasMedia = !ArrayUtil.isEmpty(media);
        // Switches the insert from the base event URI to unsentUri; the returned row id is parsed
        // the same way as in insertReceivedMessage.
        conversationEvent.uri = unsentUri;
        return Long.parseLong(conversationEvent.insert2(context).getLastPathSegment());
    }

    /**
     * Returns the first row whose server_id matches, or null when there is none; an
     * IllegalArgumentException, for example from valueOf on an unknown stored type name, is
     * printed and not rethrown.
     */
    public static ConversationEvent getByServerId(Context context, String serverId)
    {
        Cursor cursor = null;
        ConversationEvent conversationEvent = null;

        try
        {
            cursor = context.getContentResolver().query(conversationUri, null, "server_id =? ", new String[] { serverId },
                    null);
            if (cursor.moveToNext())
            {
                conversationEvent = new ConversationEvent();
                conversationEvent.readFromCursor(cursor);
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return conversationEvent;
    }

    /**
     * Reads only event_status for the row with this id, passed as text, through the application
     * context. Returns null when no row matches or when the stored text is not a
     * ConversationEventStatus name, because valueOf then throws IllegalArgumentException, which is
     * caught.
     */
    public static ConversationEventStatus getEventStatus(String id)
    {
        Cursor cursor = null;
        ConversationEventStatus conversationEventStatus = null;
        try
        {
            cursor = ChatApplication.getAppContext().getContentResolver()
                    .query(conversationUri, new String[] { "event_status" }, "_id =? ", new String[] { id }, null);

            if (cursor.moveToNext())
            {
                int eventStatus = cursor.getColumnIndex("event_status");
                conversationEventStatus = ConversationEventStatus.valueOf(cursor.getString(eventStatus));
            }
        }

        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return conversationEventStatus;
    }

    public static void markAsNotDecrypted(long id)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_decrypted", Integer.valueOf(0));
        ChatApplication.getAppContext().getContentResolver()
                .update(conversationUri, contentValues, "_id =? ", new String[] { String.valueOf(id) });
    }

    /**
     * True only when at least one row changed, so an unknown id gives false rather than an error.
     */
    public static boolean updateStatusById(Context context, String id, ConversationEventStatus status)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("event_status", status.name());
            return 0 < context.getContentResolver().update(conversationUri, values, "_id =? ", new String[] { id });
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same contract as updateStatusById but matched on server_id; every row sharing that server id
     * is updated.
     */
    public static boolean updateStatusByServerId(Context context, String serverId, ConversationEventStatus status)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("event_status", status.name());

            return 0 < context.getContentResolver().update(conversationUri, values, "server_id =? ",
                    new String[] { serverId });
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A non-empty array sets the flag to "1" and stores the values as JSON, e.g. {3, 7} becomes
     * "[3,7]"; null or empty only sets the flag to "0" and leaves the media column as it was.
     */
    public static boolean updateMedia(Context context, String id, long[] mediaURI)
    {
        try
        {
            ContentValues values = new ContentValues();
            if (mediaURI != null && mediaURI.length > 0)
            {
                values.put("has_media_flag", "1");
                values.put("media", new Gson().toJson(mediaURI));
            }
            else
            {
                values.put("has_media_flag", "0");
            }

            return 0 < context.getContentResolver().update(conversationUri, values, "_id =? ", new String[] { id });
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns an open cursor over the unsent URI for the caller to close, or null if the query
     * throws IllegalArgumentException.
     */
    public static Cursor queryUnsent(Context context)
    {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try
        {
            cursor = contentResolver.query(unsentUri, null, null, null, null);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns an open cursor for the caller to close, or null on IllegalArgumentException; the id
     * goes only into selectionArgs, with a null selection string.
     */
    public static Cursor queryResend(String id)
    {
        Cursor cursor = null;
        try
        {
            cursor = ChatApplication.getAppContext().getContentResolver()
                    .query(resendUri, null, null, new String[] { id }, null);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Moves every row in IN_PROGRESS to FAILED in a single update, whatever conversation it
     * belongs to.
     */
    public static void markInProgressAsFailed()
    {
        ContentValues values = new ContentValues();
        values.put("event_status", ConversationEventStatus.FAILED.name());

        ChatApplication.getAppContext()
                .getContentResolver()
                .update(conversationUri, values, "event_status =? ",
                        new String[] { ConversationEventStatus.IN_PROGRESS.name() });
    }

    /**
     * Returns -1 when the cursor is null or empty; otherwise column 0 holds the MAX(time_stamp)
     * alias over rows with is_decrypted = 1, so events marked by markAsNotDecrypted never count.
     */
    public static long getLatestTimeStamp()
    {
        long result = -1;
        Cursor cursor = null;

        try
        {
            String aliasName = "max";
            final String columns[] = new String[] { " MAX(time_stamp) AS " + aliasName, };

            cursor = ChatApplication.getAppContext().getContentResolver()
                    .query(conversationUri, columns, "is_decrypted =? ", new String[] { "1" }, null);

            if (cursor != null && cursor.moveToNext())
            {
                result = cursor.getLong(0);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public final int update2(Context context, ContentValues values)
    {
        return super.update2(context, values);
    }

    /**
     * Booleans become 1 or 0, media becomes Gson JSON, and eventType must be set or name() throws
     * NullPointerException; the row id is not written.
     */
    @Override
    public final ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("conversation_key", Long.valueOf(conversationKey));
        values.put("from_contact", Long.valueOf(fromContact));
        values.put("conversatinon_event_type", eventType.name());
        values.put("sent_by_me", Integer.valueOf(sentByMe == true ? 1 : 0));
        values.put("server_id", serverId);
        values.put("event_status", eventStatus);
        values.put("time_stamp", Long.valueOf(timeStamp));
        values.put("content", content);
        values.put("has_media_flag", Integer.valueOf(hasMedia == true ? 1 : 0));
        values.put("media", (new Gson()).toJson(media));
        values.put("is_decrypted", Integer.valueOf(isDecrypted == true ? 1 : 0));
        return values;
    }

    @Override
    public final Uri insert2(Context context)
    {
        return super.insert2(context);
    }

    /**
     * Each column is read only when the cursor has it, so partial projections leave the other
     * fields unchanged; a closed cursor changes nothing.
     */
    public final void readFromCursor(Cursor cursor)
    {
        if (!cursor.isClosed())
        {
            int index = cursor.getColumnIndex("_id");
            if (index >= 0)
            {
                id = cursor.getLong(index);
            }

            index = cursor.getColumnIndex("conversation_key");
            if (index >= 0)
            {
                conversationKey = cursor.getLong(index);
            }

            index = cursor.getColumnIndex("conversatinon_event_type");
            if (index >= 0)
            {
                eventType = ConversationEventType.valueOf(cursor.getString(index));
            }

            index = cursor.getColumnIndex("from_contact");
            if (index >= 0)
            {
                fromContact = cursor.getLong(index);
            }

            index = cursor.getColumnIndex("sent_by_me");
            if (index >= 0)
            {
                // Any non-zero value means true here, while has_media_flag below counts only
                // exactly 1.
                sentByMe = (cursor.getInt(index) != 0) ? true : false;
            }

            index = cursor.getColumnIndex("server_id");
            if (index >= 0)
            {
                serverId = cursor.getString(index);
            }

            index = cursor.getColumnIndex("event_status");
            if (index >= 0)
            {
                eventStatus = cursor.getString(index);
            }

            index = cursor.getColumnIndex("time_stamp");
            if (index >= 0)
            {
                timeStamp = cursor.getLong(index);
            }

            index = cursor.getColumnIndex("content");
            if (index >= 0)
            {
                content = cursor.getString(index);
            }

            index = cursor.getColumnIndex("has_media_flag");
            if (index >= 0)
            {
                hasMedia = cursor.getInt(index) == 1 ? true : false;
            }

            index = cursor.getColumnIndex("media");
            if (index >= 0)
            {
                // Parses the JSON written by toContentValues or updateMedia back into a long
                // array, e.g. "[3,7]" gives {3, 7}.
                media = (new Gson()).fromJson(cursor.getString(index), long[].class);
            }

            index = cursor.getColumnIndex("is_decrypted");
            if (index >= 0)
            {
                isDecrypted = cursor.getInt(index) == 0 ? false : true;
            }
        }
    }
}
