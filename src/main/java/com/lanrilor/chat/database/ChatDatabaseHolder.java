/*
 * Builds the one shared ChatDatabase from the application context on first access.
 */
package com.lanrilor.chat.database;

import com.lanrilor.chat.ChatApplication;

/**
 * The initialization-on-demand holder pattern.
 */
final class ChatDatabaseHolder {
    static final ChatDatabase instance = new ChatDatabase(ChatApplication.getAppContext(), (byte) 0);
}
