package com.lanrilor.chat.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import com.lanrilor.chat.crypto.ChatCrypto;

/**
 * {@link ChatDatabase} creates the encrypted chat database. This class
 * holds the Singleton implementation for the Chat Databases.
 *
 */

public final class ChatDatabase extends SQLiteOpenHelper {

    private static boolean initialized = false;

    private ChatDatabase(Context context) {
        super(context, "examplechat.db", null, 1);
        if (!initialized) {
            SQLiteDatabase.loadLibs(context.getApplicationContext());
            initialized = true;
        }
    }

    ChatDatabase(Context context, byte unused) {
        this(context);
    }

    public static ChatDatabase getInstance() {
        return ChatDatabaseHolder.instance;
    }

    public static String getDatabaseName() {
        return "examplechat.db";
    }

    // return encrypted database
    public SQLiteDatabase getEncryptedWritableDatabase() {
        ChatCrypto crypto = ChatCrypto.clearDerivedKey();
        String dbKey = crypto.isKeyEscrowed();
        if (dbKey != null) {
            SQLiteDatabase db = super.getWritableDatabase(dbKey);
            return db;
        }
        return null;
    }

    public SQLiteDatabase getEncryptedReadableDatabase() {
        ChatCrypto crypto = ChatCrypto.clearDerivedKey();
        String dbKey = crypto.isKeyEscrowed();
        if (dbKey != null) {
            SQLiteDatabase db = super.getReadableDatabase(dbKey);
            return db;
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // User table
        db.execSQL("CREATE TABLE user ( _id INTEGER PRIMARY KEY AUTOINCREMENT, mdm_user_id TEXT, user_name TEXT UNIQUE, server_url TEXT, group_id TEXT, hmac_token TEXT, public_key TEXT, private_key TEXT, has_registered INTEGER );");

        // Contact table (Contact data for all users on mobile device)
        db.execSQL("CREATE TABLE contact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, user_key INTEGER, chat_id TEXT, first_name TEXT, last_name TEXT, nick_name TEXT, latitude TEXT, longitude TEXT, contact_status INTEGER, note TEXT, UNIQUE(user_key,chat_id),  FOREIGN KEY( user_key) REFERENCES user (_id) );");

        // Conversation table (conversation data for all conversations the current user has with other users)
        db.execSQL("CREATE TABLE conversation ( _id INTEGER PRIMARY KEY AUTOINCREMENT, userkey INTEGER, last_message_key INTEGER DEFAULT -1, server_destination_id TEXT, unread_message_count INTEGER DEFAULT 0, name TEXT, draft TEXT, conversation_type TEXT, is_active INTEGER DEFAULT 1,  FOREIGN KEY( userkey) REFERENCES user (_id),  FOREIGN KEY( last_message_key) REFERENCES conversation_event (_id) );");

        // Participant table (relates contacts to conversations)
        db.execSQL("CREATE TABLE participant ( _id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_key INTEGER NOT NULL, contact_key INTEGER NOT NULL, participant_status TEXT NOT NULL, UNIQUE(conversation_key,contact_key),  FOREIGN KEY( contact_key) REFERENCES contact (_id) , FOREIGN KEY( conversation_key) REFERENCES conversation (_id) ON DELETE CASCADE );");

        // Event table (messages and other conversation events)
        db.execSQL("CREATE TABLE conversation_event ( _id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_key INTEGER , from_contact INTEGER NOT NULL, conversatinon_event_type TEXT NOT NULL, sent_by_me INTEGER NOT NULL, server_id TEXT UNIQUE, event_status TEXT, time_stamp DATETIME DEFAULT CURRENT_TIMESTAMP, content TEXT NOT NULL, has_media_flag INTEGER DEFAULT 0, media STRING, is_decrypted INTEGER DEFAULT 1,  FOREIGN KEY( from_contact) REFERENCES contact (_id) , FOREIGN KEY( conversation_key) REFERENCES conversation (_id) ON DELETE CASCADE );");

        // Filetransfer table (file transfer metadata)
        db.execSQL("CREATE TABLE filetransfer ( _id INTEGER PRIMARY KEY AUTOINCREMENT, message_key INTEGER, server_transfer_id INTEGER NOT NULL, file_transfer_type TEXT, from_device_id INTEGER, file_transfer_status TEXT, file_transfer_url TEXT, local_uri TEXT, mime_type TEXT, content_length INTEGER, aes_key BLOB, iv BLOB, is_encrypted INTEGER, thumbnail BLOB, FOREIGN KEY( message_key) REFERENCES conversation_event (_id) ON DELETE CASCADE );");

        // Encryptionkey table
        db.execSQL("CREATE TABLE encryptionkey ( _id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_key INTEGER , expiration INTEGER, keymap_id TEXT NOT NULL, key TEXT NOT NULL, FOREIGN KEY( conversation_key) REFERENCES conversation (_id) ON DELETE CASCADE );");

        // RsaKey table (maps a device id to a RSA public key.  Keys are stored in files)
        db.execSQL("CREATE TABLE rsakey ( _id INTEGER PRIMARY KEY AUTOINCREMENT, device_id INTEGER public_key_filepath TEXT NOT NULL );");

        // Configuration table (general configuration values)
        db.execSQL("CREATE TABLE configuration ( _id INTEGER PRIMARY KEY AUTOINCREMENT, config_id TEXT UNIQUE, config_value TEXT NOT NULL );");

        // Contact image table to store contact images locally
        db.execSQL("CREATE TABLE contact_image ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_key INTEGER NOT NULL,file_transfer_url TEXT, data BLOB,  FOREIGN KEY( contact_key) REFERENCES contact (_id) );");

        // Notification Settings table. Holds information about conversation-related notification settings.
        db.execSQL("CREATE TABLE notification_settings ( _id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_key INTEGER NOT NULL,notification_sound_uri TEXT, is_notifying INTEGER DEFAULT 1,  FOREIGN KEY( conversation_key) REFERENCES conversation (_id) ON DELETE CASCADE );");

        // Group conversation info table (status of each group conversation)
        db.execSQL("CREATE TABLE group_conversation_info ( _id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_key INTEGER NOT NULL, group_conversation_status TEXT NOT NULL,  FOREIGN KEY( conversation_key) REFERENCES conversation (_id) ON DELETE CASCADE );");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
