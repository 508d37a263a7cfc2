package com.lanrilor.chat.database.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;

/**
 * Represents a record from the user table. The user table holds a record of the common name
 * and hmac-token for the current user.
 */
public final class User extends BaseRecord
{
	/**
	 * Rows are read and written under the base provider URI plus "/user".
	 */
	private static final Uri USER_URI = Uri.parse(BaseRecord.BASE_URI + "/user");
	public static String[] ID_PROJECTION = {"_id"};
	public static String[] USER_NAME_PROJECTION = {"user_name"};

	public String userName;
	public String hmacToken;
	public String groupId;
	public String serverUrl;
	public String publicKey;
	public String privateKey;
	public String mdmUserId;
	public boolean hasRegistered;

	private User()
	{
		super();
		uri = USER_URI;
	}

	/**
	 * If the specified user is not in the database, inserts it. Either way, returns the user's
	 * ID in the database.
	 *
	 * @param userName of the user.
	 * @return the [long] ID.
	 */
	public static long getOrCreateUserId(final String userName)
	{
		final Context context = ChatApplication.getAppContext();
		Cursor cursor = null;
		long userId = 0;

		try
		{
			cursor = context.getContentResolver().query(USER_URI,
					ID_PROJECTION, "user_name =?",
					new String[] {userName}, null);

			// No row for this name yet, so one is inserted from the current preferences with empty
			// keys and an unregistered flag.
			if (cursor.getCount() == 0)    // Set up the record
			{
				AppPreferences.getInstance();
				final User user = new User();
				user.mdmUserId = AppPreferences.getMdmUserId();
				user.userName = userName;
				user.hmacToken = AppPreferences.getAuthOrSessionToken();
				user.serverUrl = AppPreferences.getServerUrl();
				user.groupId = AppPreferences.getGid();
				// Empty keys make hasKeyPair report false until setKeyPair stores a pair.
				user.publicKey = "";
				user.privateKey = "";
				// Stays false until markRegistered sets it.
				user.hasRegistered = false;
				final Uri uri = user.insert2(context);
				// The new row ID is the last segment of the returned URI, so ".../user/7" gives 7.
				// A non-numeric segment makes Long.parseLong throw NumberFormatException.
				userId = Long.parseLong(uri.getLastPathSegment());
			}
			else
			{
				// If several rows share the name, the first row's ID is returned.
				cursor.moveToNext();
				userId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
		}
		finally
		{
			if (cursor != null) cursor.close();
		}
		return userId;
	}

	/**
	 * Utility method for reading out values for the current logged in user.
	 *
	 * @param projection to read from the full user row.
	 * @return the results of a database query.
	 */
	private static Cursor queryCurrentUser(final String [] projection)
	{
		final String[] selectionArgs = new String[1];
		AppPreferences.getInstance();
		// The current user is matched by the preferences user ID against _id, not by name.
		selectionArgs[0] = "" + AppPreferences.getUserId();
        return ChatApplication.getAppContext().getContentResolver().query(USER_URI,
                projection, "_id =? ",
                selectionArgs, null);
	}

	/**
	 * Create a user entity from a passed {@code cursor}. Assumed that the cursor has a single row
	 * of data and is a query of the user table.
	 *
	 * @param cursor containing a single row from a query of the user table.
	 * @return the user entity to use based on the row from the query.
	 */
	private static User fromCursor(final Cursor cursor)
	{
		// The cursor must already sit on a row, because this method never moves it.
		final User user = new User();

		// Only the columns present in the cursor's projection are read
		int columnIndex = cursor.getColumnIndex("_id");
		if(columnIndex >= 0)
		{
			// Fields outside the projection keep their defaults: null strings and a false
			// registered flag.
			user.id = cursor.getLong(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("mdm_user_id");
		if(columnIndex >= 0)
		{
			user.mdmUserId = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("hmac_token");
		if(columnIndex >= 0)
		{
			user.hmacToken = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("server_url");
		if(columnIndex >= 0)
		{
			user.serverUrl = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("group_id");
		if(columnIndex >= 0)
		{
			user.groupId = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("public_key");
		if(columnIndex >= 0)
		{
			user.publicKey = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("private_key");
		if(columnIndex >= 0)
		{
			user.privateKey = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("has_registered");
		if(columnIndex >= 0)
		{
			// Any nonzero value counts as registered.
			user.hasRegistered = (cursor.getInt(columnIndex) != 0);
		}

		return user;
	}

	/**
	 * Sets the public and private encryption keys that are stored in the User record.
	 *
	 * @param privateKey to create from the logged in user.
	 * @param publicKey to create from the logged in user.
	 */
	public static void setKeyPair(final String privateKey, final String publicKey)
	{
		final ContentValues values = new ContentValues();
		values.put("public_key", publicKey);
		values.put("private_key", privateKey);
		final String[] whereArgs = new String[1];
		AppPreferences.getInstance();
		// Rows are matched by _id, so nothing changes if no row has the preferences user ID.
		whereArgs[0] = "" + AppPreferences.getUserId();
		ChatApplication.getAppContext().getContentResolver().update(USER_URI, values, "_id =? ",
                whereArgs);
	}

	/**
	 * Gets the logged in user's public key.
	 *
	 * @return the logged in user's public key.
	 */
	public static String getPublicKey()
	{
		// Stays null when no row matches the current user ID.
		String key = null;
		final String[] projection = {"public_key"};
        Cursor cursor = null;

        try
        {
            cursor = queryCurrentUser(projection);

            if (cursor.moveToNext())
            {
                key = fromCursor(cursor).publicKey;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
		return key;
	}

	/**
	 * Gets the User record for the current active user. Returns null if there is no record for
	 * the currently logged in user.
	 *
	 * @return the User record for the current active user.
	 */
	public static User getCurrentUser()
	{
		User user = null;
        Cursor cursor = null;
        // Only the key columns are read, so userName, hmacToken, serverUrl, groupId and mdmUserId
        // stay null and hasRegistered stays false.
        final String [] projection = {"public_key", "private_key"};

        try
        {
            cursor = queryCurrentUser(projection);

            if (cursor.moveToNext())
            {
                user = fromCursor(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return user;
	}

	/**
	 * Utility to determine if an asymmetric key pair for encryption has been created yet.
	 *
	 * @return true if the logged in user has created an asymmetric key pair.
	 */
	public static boolean hasKeyPair()
	{
		boolean valid = false;
        Cursor cursor = null;
        final String [] projection = {"public_key", "private_key"};

        try
        {
            cursor = queryCurrentUser(projection);

            if (cursor.moveToNext())
            {
                final User user = User.fromCursor(cursor);
                // Both keys must be non-null and non-empty, so the empty keys set by
                // getOrCreateUserId count as no key pair.
                valid = user.publicKey != null && user.publicKey.length() > 0
                        && user.privateKey != null && user.privateKey.length() > 0;
            }
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
		return valid;
	}

	/**
	 * Determines if the logged in user has been marked as registered.
	 *
	 * @return true if the user has been registered.
	 */
	public static boolean isRegistered()
	{
		boolean hasRegistered = true;
		
		final String[] projection = { "has_registered" };
        Cursor cursor = null;
        try
        {
        	cursor = queryCurrentUser(projection);

        	if (cursor.moveToNext())
        	{
        		final int columnIndex = cursor.getColumnIndex("has_registered");
        		hasRegistered = cursor.getInt(columnIndex) != 0;
        	}
        	else
        	{
        		// A missing row for the current user counts as not registered.
        		hasRegistered = false;
        	}
        }
        finally
        {
        	if(cursor != null)
        	{
        		cursor.close();
        	}
        }

		return hasRegistered;
	}

	/**
	 * Sets a property on a user record that remembers if the current user has been registered with
	 * the server yet.
	 */
	public static void markRegistered()
	{
		final ContentValues values = new ContentValues();
		// The reads here treat any nonzero value as registered, matching the 1 written by
		// toContentValues.
		values.put("has_registered", true);
		final String[] whereArgs = new String[1];
		AppPreferences.getInstance();
		whereArgs[0] = "" + AppPreferences.getUserId();
		ChatApplication.getAppContext().getContentResolver().update(USER_URI, values, "_id =? ",
				whereArgs);

	}

	@Override
	public int update2(final Context context, final ContentValues values)
	{
		return super.update2(context, values);
	}

	@Override
	public ContentValues toContentValues()
	{
		final ContentValues values = new ContentValues();
		values.put("mdm_user_id", mdmUserId);
		values.put("user_name", userName);
		values.put("hmac_token", hmacToken);
		values.put("server_url", serverUrl);
		values.put("group_id", groupId);
		values.put("public_key", publicKey);
		values.put("private_key", privateKey);
		// Stored as 1 or 0, and fromCursor and isRegistered read any nonzero value as true.
		values.put("has_registered", hasRegistered ? 1 : 0);
		return values;
	}

}
