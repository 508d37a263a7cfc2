/*
 * Holds one conversation row for display, read from a database cursor. The constructor fills it
 * through restore, which can be called again to refill the same object from another row. Columns
 * are looked up by name on each call. The is_notifying column is optional; when it is absent, the
 * field keeps its current value, which is true for a new object.
 */
package com.lanrilor.chat.ui.adapters;

import android.database.Cursor;

import com.lanrilor.chat.database.content.Conversation.ConversationType;

public class UIConversation {
    // converstion ID
    public long conversationId;

    // Conversation object
    public String conversationName;
    public ConversationType type;
    public long unreadMessageCount;

    // last message information
    public boolean lastMesageSentByMe;
    public long lastMessageTimeStamp;
    public String lastMessageContent;
    public boolean lastMessageHasMedia;

    // the draft of this conversation
    public String draft;

    /**
     * True if we want to display notifications for this conversation. False otherwise.
     */
    public boolean isNotifying = true;

    public UIConversation(Cursor cursor) {
        restore(cursor);
    }

    /**
     * Always returns an empty string; the name read from the cursor is kept in conversationName
     * instead.
     */
    public CharSequence getName() {
        return "";
    }

    public void restore(Cursor cursor) {
        conversationId = cursor.getLong(cursor.getColumnIndex("_id"));
        conversationName = cursor.getString(cursor.getColumnIndex("name"));
        // The stored text must equal a ConversationType constant name exactly, or valueOf throws
        // IllegalArgumentException; a null value throws NullPointerException.
        type = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex("conversation_type")));

        // load last message information
        unreadMessageCount = cursor.getLong(cursor.getColumnIndex("unread_message_count"));
        // Integer flags count as true for any non-zero value, so 1 and 2 both give true.
        lastMesageSentByMe = cursor.getInt(cursor.getColumnIndex("sent_by_me")) != 0;
        lastMessageTimeStamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
        lastMessageContent = cursor.getString(cursor.getColumnIndex("content"));
        lastMessageHasMedia = cursor.getInt(cursor.getColumnIndex("has_media_flag")) != 0;
        draft = cursor.getString(cursor.getColumnIndex("draft"));
        int isNotifyingIndex = cursor.getColumnIndex("is_notifying");
        // getColumnIndex returns -1 for a missing column, which leaves isNotifying at its current
        // value.
        if (isNotifyingIndex >= 0) {
            isNotifying = cursor.getInt(isNotifyingIndex) != 0;
        }
    }
}
