/*
 * Maps key rows, made of a conversation key, an expiration, a keymap id and a Base64 text key, to
 * the provider table at CONTENT_URI. findByKeymapId reads the first matching row into a new
 * instance with its row id set, which is what lets update2 address that row. insert2 is overridden
 * to insert the current fields directly, whatever the id holds. getDecodedKey turns the stored
 * text back into raw key bytes.
 */
package com.lanrilor.chat.database.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import org.spongycastle.util.encoders.Base64;

public final class EncryptionKey extends BaseRecord {
    public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/encryptionkey");
    public String conversationKey;
    public String expiration;
    public String keymapId;
    public String encodedKey;

    public EncryptionKey() {
        uri = CONTENT_URI;
    }

    public EncryptionKey(String conversation_key, String expiration, String keymap_id, String key_value) {
        uri = CONTENT_URI;
        conversationKey = conversation_key;
        this.expiration = expiration;
        keymapId = keymap_id;
        encodedKey = key_value;
    }

    /**
     * Returns null when no row has this keymap id; with several matches only the first in cursor
     * order is used.
     */
    public static EncryptionKey findByKeymapId(final Context context, String keymapId) {
        EncryptionKey result = null;
        // Query with content provider
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, Columns.KEYMAP_ID + " =? ", new String[] {keymapId}, null);
            // Get the first result in case there are more than one in the table
            if (cursor.moveToNext()) {
                result = new EncryptionKey();
                result.uri = CONTENT_URI;
                result.id = cursor.getLong(cursor.getColumnIndex(Columns._ID));
                result.conversationKey = cursor.getString(cursor.getColumnIndex(Columns.CONVERSATION_KEY));
                result.expiration = cursor.getString(cursor.getColumnIndex(Columns.EXPIRATION));
                result.keymapId = cursor.getString(cursor.getColumnIndex(Columns.KEYMAP_ID));
                result.encodedKey = cursor.getString(cursor.getColumnIndex(Columns.KEY));
            }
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
        result.put(Columns.CONVERSATION_KEY, conversationKey);
        result.put(Columns.EXPIRATION, expiration);
        result.put(Columns.KEYMAP_ID, keymapId);
        result.put(Columns.KEY, encodedKey);
        return result;
    }

    /**
     * Needs id set, as findByKeymapId does; a newly constructed instance keeps id -1, and the base
     * method then throws UnsupportedOperationException.
     */
    @Override
    public final int update2(final Context context, final ContentValues values) {
        return super.update2(context, values);
    }

    /**
     * Inserts this record without changing the local instance.
     *
     * @param context App context
     * @return uri of the inserted record
     */
    @Override
    public final Uri insert2(final Context context) {
        // There is no persisted check here, so each call sends a fresh insert of the same fields,
        // even for an instance loaded by findByKeymapId.
        return context.getContentResolver().insert(CONTENT_URI, toContentValues());
    }

    /**
     * Column names
     */
    public interface Columns extends BaseColumns {
        String CONVERSATION_KEY = "conversation_key";
        String EXPIRATION = "expiration";
        String KEYMAP_ID = "keymap_id";
        String KEY = "key";
    }

    /**
     * Decodes the Base64 encoded key.
     *
     * @return raw bytes
     */
    public final byte[] getDecodedKey() {
        // encodedKey must be non-null; its text is turned into bytes with the platform default
        // charset before decoding, which covers the ASCII Base64 alphabet.
        return Base64.decode(encodedKey.getBytes());
    }
}
