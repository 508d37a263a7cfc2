package com.lanrilor.chat.database.content;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Abstract implementation of table record. For table specific implementation, please refer to concrete implement of this class.
 */
public abstract class BaseRecord {

    /**
     * Authority shared by every record URI. Subclasses append their own table path.
     */
    public static final Uri BASE_URI = Uri.parse("content://com.lanrilor.chat.provider");

    public static final String[] PROJECTION_COUNT = {"count(*)"};

    public static final String[] PROJECTION_ID = {BaseColumns._ID};

    public Uri uri;

    private Uri insertedUri = null;

    /**
     * Corresponding Model ID on local data store, i.e. Primary key in sqlite.
     */
    public long id = -1;

    /**
     * Default constructor.
     */
    public BaseRecord() {
    }

    /**
     * Convert the instance data to db column and values map. Required for data store update.
     */
    public abstract ContentValues toContentValues();

    /**
     * Update DB record of this persisted instance
     *
     * @param context   App context
     * @param values values map
     */
    public int update2(final Context context, final ContentValues values) {
        // Only a record with an id can be updated. An unsaved record throws instead.
        if (isPersisted()) {
            // Update to data store
            final String selection = BaseColumns._ID + "  =? ";
            final String selectionArgs[] = new String[]{String.valueOf(id)};
            // Is persisted.
            return context.getContentResolver().update(uri, values, selection, selectionArgs);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Static form for when only the id is known, so no record needs to be loaded first.
     */
    public static int updateById(final Context context, final Uri uri, final long id, final ContentValues values) {
        final String selection = BaseColumns._ID + "  =? ";
        final String selectionArgs[] = new String[]{String.valueOf(id)};
        return context.getContentResolver().update(uri, values, selection, selectionArgs);
    }

    /**
     * Insert DB record and update local instance id
     *
     * @param context   App context
     * @return uri of the created item
     */
    public Uri insert2(final Context context) {
        // A second insert is refused. On success, id is taken from the last segment of the
        // returned URI; for example, .../participant/42 gives 42.
        if (!isPersisted()) {
            final Uri result = context.getContentResolver().insert(uri, toContentValues());
            id = Long.parseLong(result.getLastPathSegment());
            return result;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * -1 marks a record that is not yet stored in the provider.
     */
    private boolean isPersisted() {
        return id != -1;
    }

}
