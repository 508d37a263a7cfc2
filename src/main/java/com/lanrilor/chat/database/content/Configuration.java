/*
 * Stores and reads string settings, one row per config_id, through the content provider at
 * CONTENT_URI, using the application context rather than a caller's one. getConfigValue filters on
 * config_id and returns the first row's config_value. save writes both fields back as an update of
 * the rows whose config_id matches. toContentValues is the shared mapping from the two fields to
 * their column names.
 */
package com.lanrilor.chat.database.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanrilor.chat.ChatApplication;

public final class Configuration extends BaseRecord {
    public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/configuration");
    String configId;
    String configValue;


    public Configuration(String k, String v) {
        configId = k;
        configValue = v;
    }


    public static String getConfigValue(final String k, final String defaultValue) {
        Cursor cursor = null;
        // The default comes back unchanged when the cursor is null, has no rows, or the query
        // throws, since the empty catch leaves result as it was.
        String result = defaultValue;
        try {
            final Context context = ChatApplication.getAppContext();
            // Query with content provider
            cursor = context.getContentResolver().query(CONTENT_URI, null, Columns.CONFIG_ID + " =? ", new String[]{k + ""}, null);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(Columns.CONFIG_VALUE));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public final ContentValues toContentValues() {
        final ContentValues result = new ContentValues();
        // Keys
        result.put(Columns.CONFIG_ID, configId);
        result.put(Columns.CONFIG_VALUE, configValue);
        return result;
    }

    public final void save() {
        // Nothing is written when either field is null, and the call is an update, not an insert,
        // so only rows already holding this config_id change.
        if (configId != null && configValue != null) {
            try {
                final Context context = ChatApplication.getAppContext();
                final String selection = Columns.CONFIG_ID + " =? ";
                final String[] selectionArgs = {
                        configId
                };
                // Resolver exceptions are dropped, so a failed save is silent to the caller.
                context.getContentResolver().update(CONTENT_URI, toContentValues(), selection, selectionArgs);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Column names
     */
    public interface Columns extends BaseColumns {
        String CONFIG_ID = "config_id";
        String CONFIG_VALUE = "config_value";
    }

}
