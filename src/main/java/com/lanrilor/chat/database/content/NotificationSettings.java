package com.lanrilor.chat.database.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.chat.ChatApplication;

/**
 * Represents the notification settings records for the application. <br>
 * Each record holds the notification sound and notifying flag of one conversation.
 */
public final class NotificationSettings extends BaseRecord
{
	public long conversationKey;
	public String soundUri;
	public boolean notifying;

	public static final Uri CONTENT_URI = Uri.parse("content://com.lanrilor.chat.provider/notification_settings");

	public NotificationSettings()
	{
		super();
		// Records of this type are read and written through the notification settings provider
		// URI.
		uri = CONTENT_URI;
	}

	@Override
	public ContentValues toContentValues()
	{
		final ContentValues values = new ContentValues();
		values.put("conversation_key", conversationKey);
		values.put("notification_sound_uri", soundUri);
		// Stored as 1 or 0, and isNotifying reads only 1 as true.
		values.put("is_notifying", notifying ? 1 : 0);
		return values;
	}

	@Override
	public int update2(final Context context, final ContentValues values)
	{
		return super.update2(context, values);
	}

	@Override
	public Uri insert2(final Context context)
	{
		return super.insert2(context);
	}


	/**
	 * Reads the stored notification sound for a conversation.
	 * @param conversationKey to index the notification tables by.
	 * @return the stored sound uri of the conversation, or an empty string if there is none.
	 */
	public static String getSoundUri(final long conversationKey)
	{
		// Returned unchanged when the cursor is null or no row matches the conversation.
		String uri = "";
		final String [] selectionArgs = new String[1];
		// The key is passed as a string selection argument, so 42 becomes "42".
		selectionArgs[0] = conversationKey + "";
		final String selectionClause = "conversation_key =? ";
		Cursor queryCursor = null;

		try
		{
			queryCursor = ChatApplication.getAppContext().getContentResolver()
					.query(NotificationSettings.CONTENT_URI,
                            new String [] {"notification_sound_uri"},
                            selectionClause, selectionArgs, null);

			if(queryCursor != null)
			{
				// If several rows match, the last row's sound is returned.
				while(queryCursor.moveToNext())
				{
					uri = queryCursor.getString(queryCursor.getColumnIndex("notification_sound_uri"));
				}
			}
		}
		finally
		{
			if(queryCursor != null)
			{
				queryCursor.close();
			}
		}

		return uri;
	}

	/**
	 * Sets the Notification Preferences for a particular conversation (with {@code conversationKey}).
	 *
	 * @param conversationKey which notification settings are being applied to.
	 * @param soundUri which notification sound is being persisted.
	 */
	public static void setSoundUri(final long conversationKey, final String soundUri)
	{
		final ContentValues values = new ContentValues();
		// Only the sound column is written, so the row's notifying flag is kept. Update changes
		// existing rows only, so a conversation with no row gets none.
		values.put("notification_sound_uri", soundUri);
		final String whereClause = "conversation_key =? ";
		final String [] whereArgs = new String[1];
		whereArgs[0] = conversationKey + "";
		ChatApplication.getAppContext().getContentResolver().update(CONTENT_URI, values, whereClause, whereArgs);
	}

	/**
	 * Sets whether a conversation should be actively sending notifications.
	 *
	 * @param conversationKey which is being notified.
	 * @param shouldNotify whether this conversation should play notifications.
	 */
	public static void setNotifying(final long conversationKey, final boolean shouldNotify)
	{
		final ContentValues values = new ContentValues();
		// Written as 1 or 0 to match toContentValues and isNotifying.
		values.put("is_notifying", shouldNotify ? 1 : 0);
		final String whereClause = "conversation_key =? ";
		final String [] whereArgs = { conversationKey + "" };
		ChatApplication.getAppContext().getContentResolver().update(CONTENT_URI, values, whereClause, whereArgs);
	}

	/**
	 * Determines whether a conversation should be sending notifications.
	 *
	 * @param conversationKey for the conversation being queried.
	 * @return a boolean indicating whether notifications should be enabled for this conversation.
	 */
	public static boolean isNotifying(final long conversationKey)
	{
		// Kept when the query returns no cursor.
		boolean notify = true; //default
		final String[] columns = { "is_notifying" };
		final String whereClause = "conversation_key =? ";
		final String[] whereArgs = { conversationKey + "" };
		Cursor c = null;

		try
		{
			c = ChatApplication
					.getAppContext()
					.getContentResolver()
					.query(CONTENT_URI, columns, whereClause, whereArgs, null);

			if(c != null)
			{
				c.moveToNext();
				// Any stored value other than 1 reads as not notifying.
				notify = c.getInt(c.getColumnIndex("is_notifying")) == 1;
			}
		}
		finally
		{
			if(c != null)
			{
				c.close();
			}
		}

		return notify;
	}
}
