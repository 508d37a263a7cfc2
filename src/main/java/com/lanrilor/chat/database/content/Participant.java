/*
 * Links contacts to conversations through join rows at CONTENT_URI and resolves the contacts
 * taking part in a conversation. The one-argument getContacts returns Contact objects carrying
 * only the id read from contact_key. The two-argument form first collects those keys, then runs a
 * second query on the contact table with an IN clause so each Contact is filled from its own row.
 * Instances are written through the base insert2 and update2 via toContentValues, which stores the
 * status by its enum name.
 */
package com.lanrilor.chat.database.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.util.SqlPlaceholders;

/**
 * A join record for contact and conversation.
 */
public final class Participant extends BaseRecord {

    public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/participant");

    /**
     * Row ids of the conversation and the contact that this join row connects.
     */
    public long conversationKey;
    public long contactKey;
    public ParticipantStatus status;

    public Participant() {
        super();
        uri = CONTENT_URI;
    }

    public static Contact[] getContacts(final long conversationId) {
        Cursor cursor = null;
        final Context context = ChatApplication.getAppContext();
        Contact results[] = null;
        try {
            // Selection criteria
            final String selection = Columns.CONVERSATION_KEY + " =? ";
            final String[] selectionArgs = {
                    String.valueOf(conversationId)
            };

            cursor = context.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs, null);
            // A null cursor yields null rather than an empty array, so callers must handle both.
            if (cursor == null) {
                return null;
            }

            // Initialize results
            results = new Contact[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                // Get contact key
                final long contactKey = cursor.getLong(cursor.getColumnIndex(Columns.CONTACT_KEY));
                final Contact contact = new Contact();
                contact.id = contactKey;
                results[index] = contact;
                index++;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * projections picks which contact columns are fetched, and so which columns readFromCursor
     * sees.
     */
    public static Contact[] getContacts(final long conversationId, final String[] projections) {
        Cursor cursor = null;

        final Context context = ChatApplication.getAppContext();
        final String[] keys;
        try {
            // Query contact key from participant
            final String selection = Columns.CONVERSATION_KEY + " =? ";
            final String[] selectionArgs = {
                    conversationId + ""
            };
            cursor = context.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }

            // Cursor to contactKey
            keys = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                // Get contact key
                final long contactKey = cursor.getLong(cursor.getColumnIndex(Columns.CONTACT_KEY));
                keys[index] = contactKey + "";
                index++;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        final Contact[] contacts;
        try {
            // One placeholder per collected key, so the IN clause and the selection arguments stay
            // the same length; three participants give three bound ids.
            final String keyPlaceHolder = SqlPlaceholders.buildPlaceholders(keys.length);
            // The cursor variable is reused here; the first cursor was already closed by the
            // finally block above.
            cursor = context.getContentResolver().query(Contact.contactUri, projections, BaseColumns._ID + " IN" + keyPlaceHolder,
                    keys, null);
            if (cursor == null) {
                return null;
            }
            // Cursor to contact
            contacts = new Contact[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                final Contact contact = new Contact();
                contact.readFromCursor(cursor);
                contacts[index] = contact;
                index++;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    @Override
    public final ContentValues toContentValues() {
        final ContentValues result = new ContentValues();
        result.put(Columns.CONVERSATION_KEY, conversationKey);
        result.put(Columns.CONTACT_KEY, contactKey);
        // status must be set before insert or update, since name() is called on it.
        result.put(Columns.STATUS, status.name());
        return result;
    }

    @Override
    public final int update2(final Context context, final ContentValues values) {
        return super.update2(context, values);
    }

    public enum ParticipantStatus {
        PENDING,
        ACTIVE, INACTIVE
    }

    private interface Columns extends BaseColumns {

        String CONVERSATION_KEY = "conversation_key";

        String CONTACT_KEY = "contact_key";

        String STATUS = "participant_status";
    }

}
