/*
 * Serves the chat tables in the SQLCipher database through Android's ContentProvider interface,
 * mapping each URI either to a whole table or to a fixed SQL join. getType, query, insert, update
 * and delete each first run the URI through URI_MATCHER. Its match code keeps the table index in
 * bits 12 and up and a sub-query number below them, so match >> 12 picks the entry in TABLE_NAMES.
 * Reads and writes use two database handles from ChatDatabase that are opened on first use and
 * closed in shutdown. After a write, the affected URI is notified, along with extra Conversation
 * and ConversationEvent URIs chosen by table.
 */
package com.lanrilor.chat.database.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.database.ChatDatabase;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This provider supports a series of tables for storing a chat conversation.
 */

public class ChatProvider extends ContentProvider {
	/**
	 * Host part that every URI registered in URI_MATCHER must carry to match.
	 */
	private static final String AUTHORITY = "com.lanrilor.chat.provider";

	// splits uri into type and identifier
	private static final int TYPE_BASE_USER = 0x0000000;
	/**
	 * Base codes step by 0x1000 per table, so match >> 12 is the table's index in TABLE_NAMES; a
	 * sub-query number added below must stay under 0x1000 or it would shift into the next table's
	 * index.
	 */
	private static final int TYPE_BASE_CONTACT = 0x0001000;
	private static final int TYPE_BASE_CONVERSATION = 0x0002000;
	private static final int TYPE_BASE_MESSAGE = 0x0004000;
	/**
	 * Participant is index 3 and the message table index 4, though declared in the other order;
	 * TABLE_NAMES follows the numeric values, not this listing.
	 */
	private static final int TYPE_BASE_PARTICIPANT = 0x0003000;
	private static final int TYPE_BASE_ENCRYPTIONKEY = 0x0005000;
	private static final int TYPE_BASE_FILETRANSFER = 0x0006000;
	private static final int TYPE_BASE_CONFIGURATION = 0x0007000;
	private static final int TYPE_BASE_PROFILE_IMAGE = 0x0008000;
	private static final int TYPE_BASE_NOTIFICATION_SETTINGS = 0x0009000;

	private static final String TABLE_USER = "user";
	private static final String TABLE_CONTACT = "contact";
	private static final String TABLE_CONVERSATION = "conversation";
	private static final String TABLE_PARTICIPANT = "participant";
	private static final String TABLE_CONVERSATION_EVENT = "conversation_event";
	private static final String TABLE_ENCRYPTIONKEY = "encryptionkey";
	private static final String TABLE_FILETRANSFER = "filetransfer";
	private static final String TABLE_CONFIGURATION = "configuration";
	private static final String TABLE_PROFILE_IMAGE = "contact_image";
	private static final String TABLE_NOTIFICATION_SETTINGS = "notification_settings";

	/**
	 * Added to a base code when the URI means the whole table, so the plain contact URI matches
	 * exactly TYPE_BASE_CONTACT.
	 */
	private static final int NULL_VALUE = 0;
	private static final int SELF = 1;
	private static final int CONVERSATION_UI = 2;
	private static final int CONVERSATION_SEARCH = 3;
	private static final int CONVERSATION_IMAGES = 4;

	/**
	 * These sub-query numbers repeat across tables (CONTENT, CONVERSATION_RECIPIENT and
	 * SELF_UPDATE_PROFILE_IMAGE are all 1) and only become distinct once added to a table's base
	 * code.
	 */
	private static final int CONTENT = 1;
	private static final int UI = 3;
	private static final int CONTACT_SEARCH = 4;
	private static final int CONVERSATION_RECIPIENT = 1;
	private static final int MESSAGE_UN_SENT_EVENT = 2;
	private static final int MESSAGE_UN_READ_EVENT = 3;
	private static final int MESSAGE_RESEND_EVENT = 4;
	private static final int MESSAGE_UI = 5;
	private static final int MESSAGE_SEARCH_UI = 6;
	private static final int SELF_UPDATE_PROFILE_IMAGE = 1;
	private static final int PROFILEIMAGE_CACHE = 2;

	/**
	 * TABLE_NAMES should be in the same order of the TYPE_BASE_XXXX_ type.
	 */
	private static final String[] TABLE_NAMES = { TABLE_USER, TABLE_CONTACT, TABLE_CONVERSATION,
	        TABLE_PARTICIPANT, TABLE_CONVERSATION_EVENT, TABLE_ENCRYPTIONKEY, TABLE_FILETRANSFER,
	        TABLE_CONFIGURATION, TABLE_PROFILE_IMAGE, TABLE_NOTIFICATION_SETTINGS };

	/**
	 * selection for the WHERE clause, where event_status is 'PENDING' or 'FAILED'. Used to
	 * check unsent outgoing message status.
	 */
	private static final String PENDING_OR_FAILED_SELECTION = "event_status"
	        + " IN ( '" + ConversationEventStatus.PENDING.name() + "' , '"
	        + ConversationEventStatus.FAILED.name() + "' )";

	/**
	 * Filled once in the static block; match returns the code given to addURI, or NO_MATCH (-1)
	 * for an unknown URI.
	 */
	private static final UriMatcher URI_MATCHER;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		// Table: user
		URI_MATCHER
		        .addURI(AUTHORITY, TABLE_USER, TYPE_BASE_USER + NULL_VALUE + NULL_VALUE);

		// Table: contact
		URI_MATCHER.addURI(AUTHORITY, TABLE_CONTACT, TYPE_BASE_CONTACT + NULL_VALUE + NULL_VALUE);
		// SELF + CONTENT is 2, so this path's code is 0x1002; getType and update accept it, while
		// query, insert and delete throw for it.
		URI_MATCHER.addURI(AUTHORITY, "self/presence", TYPE_BASE_CONTACT
		        + SELF + CONTENT);
		URI_MATCHER.addURI(AUTHORITY, "contact/ui", TYPE_BASE_CONTACT + NULL_VALUE + UI);
		URI_MATCHER.addURI(AUTHORITY, "contact/search", TYPE_BASE_CONTACT
		        + NULL_VALUE + CONTACT_SEARCH);

		// Table: conversation
		URI_MATCHER.addURI(AUTHORITY, TABLE_CONVERSATION, TYPE_BASE_CONVERSATION + NULL_VALUE
		        + NULL_VALUE);
		// select the pair conversation with a given contact.
		URI_MATCHER.addURI(AUTHORITY, "conversation/recipient/#",
		        TYPE_BASE_CONVERSATION + NULL_VALUE + CONVERSATION_RECIPIENT);
		URI_MATCHER.addURI(AUTHORITY, "conversation/ui", TYPE_BASE_CONVERSATION
		        + NULL_VALUE + CONVERSATION_UI);
		URI_MATCHER.addURI(AUTHORITY, "conversation/search", TYPE_BASE_CONVERSATION
		        + NULL_VALUE + CONVERSATION_SEARCH);
		URI_MATCHER.addURI(AUTHORITY, "conversation/images/#", TYPE_BASE_CONVERSATION
		        + NULL_VALUE + CONVERSATION_IMAGES);

		// Table: conversation_event
		URI_MATCHER.addURI(AUTHORITY, TABLE_CONVERSATION_EVENT, TYPE_BASE_MESSAGE + NULL_VALUE
		        + NULL_VALUE);
		URI_MATCHER.addURI(AUTHORITY, "conversation_event/#", TYPE_BASE_MESSAGE + NULL_VALUE
		        + CONTENT);
		URI_MATCHER.addURI(AUTHORITY, "conversation_event/unread", TYPE_BASE_MESSAGE
		        + NULL_VALUE + MESSAGE_UN_READ_EVENT);
		// The path doesn't start with a table name, but its code carries the message base, so an
		// insert through unsentmessage goes to conversation_event.
		URI_MATCHER.addURI(AUTHORITY, "unsentmessage", TYPE_BASE_MESSAGE
		        + NULL_VALUE + MESSAGE_UN_SENT_EVENT);
		URI_MATCHER.addURI(AUTHORITY, "resendmessage", TYPE_BASE_MESSAGE
		        + NULL_VALUE + MESSAGE_RESEND_EVENT);
		URI_MATCHER.addURI(AUTHORITY, "conversation_event/ui/#", TYPE_BASE_MESSAGE
		        + NULL_VALUE + MESSAGE_UI);
		URI_MATCHER.addURI(AUTHORITY, "conversation_event/ui/search/#",
		        TYPE_BASE_MESSAGE + NULL_VALUE + MESSAGE_SEARCH_UI);

		// Table: participant
		URI_MATCHER.addURI(AUTHORITY, TABLE_PARTICIPANT, TYPE_BASE_PARTICIPANT + NULL_VALUE
		        + NULL_VALUE);

		// Table: encryptionkey
		URI_MATCHER.addURI(AUTHORITY, TABLE_ENCRYPTIONKEY, TYPE_BASE_ENCRYPTIONKEY + NULL_VALUE
		        + NULL_VALUE);

		// Table: filetransfer
		URI_MATCHER.addURI(AUTHORITY, TABLE_FILETRANSFER, TYPE_BASE_FILETRANSFER + NULL_VALUE
		        + NULL_VALUE);

		// Table: configuration
		URI_MATCHER.addURI(AUTHORITY, TABLE_CONFIGURATION, TYPE_BASE_CONFIGURATION + NULL_VALUE
		        + NULL_VALUE);

		// Table: contact_image
		URI_MATCHER.addURI(AUTHORITY, "profileimage", TYPE_BASE_PROFILE_IMAGE + NULL_VALUE
		        + NULL_VALUE);
		// The upload and cache codes shift to index 8, contact_image, even though their paths say
		// profileimage.
		URI_MATCHER
		        .addURI(AUTHORITY, "self/profileimage/upload",
		                TYPE_BASE_PROFILE_IMAGE + NULL_VALUE + SELF_UPDATE_PROFILE_IMAGE);
		URI_MATCHER.addURI(AUTHORITY, "profileimage/cache",
		        TYPE_BASE_PROFILE_IMAGE + NULL_VALUE + PROFILEIMAGE_CACHE);

		// Table: notification_settings
		URI_MATCHER.addURI(AUTHORITY, TABLE_NOTIFICATION_SETTINGS, TYPE_BASE_NOTIFICATION_SETTINGS
		        + NULL_VALUE + NULL_VALUE);
	}

	/**
	 * Opened by the first query and reused after that, as writeDatabase is by getWriteDatabase;
	 * shutdown closes both.
	 */
	private SQLiteDatabase readDatabase;
	private SQLiteDatabase writeDatabase;
	
	/**
	 * Turns an unknown URI into IllegalArgumentException, so NO_MATCH (-1) never reaches the
	 * callers' switch statements, and logs the code under the given method label.
	 */
	private static int matchUri(Uri uri, String method) {
		int match = URI_MATCHER.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}

		Logger.d(method + ": uri=" + uri + ", match is " + match);
		return match;
	}
	
	/**
	 * Re-renders the value through Long.parseLong, so text placed after LIMIT is only digits with
	 * an optional minus sign; null passes through as null, and text that isn't a whole number
	 * throws NumberFormatException. Example: " 25 " becomes "25".
	 */
	private static String toLimitClause(String value) {
		if (value == null) {
			return null;
		}
		return String.valueOf(Long.parseLong(value.trim()));
	}

	/**
	 * A null handle from ChatDatabase is not cached, so the next call tries again; the write
	 * methods return early on it.
	 */
	private SQLiteDatabase getWriteDatabase() {
		ChatDatabase chatDatabase = ChatDatabase.getInstance();
		// Open the database on first use
		if (writeDatabase == null) {
			writeDatabase = chatDatabase.getEncryptedWritableDatabase();
		}
		return writeDatabase;
	}

	/**
	 * Deletes from the whole table chosen by the base code using the caller's selection; sub-query
	 * URIs and profileimage throw. Returns -1 without deleting when the database isn't open.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = matchUri(uri, "insert");

		int rowsDeleted = -1;

		Context context = getContext();
		SQLiteDatabase db = getWriteDatabase();

		// if db is not ready, return
		if (db == null) {
			return rowsDeleted;
		}

		// Drops the sub-query bits: 0x4005 >> 12 is 4, so TABLE_NAMES[4], conversation_event, is
		// used; the index checks below mean 2 conversation, 3 participant, 4 conversation_event, 6
		// filetransfer, 9 notification_settings.
		int typeId = match >> 12;

		switch (match) {
		case TYPE_BASE_USER:
		case TYPE_BASE_CONTACT:
		case TYPE_BASE_MESSAGE:
		case TYPE_BASE_PARTICIPANT:
		case TYPE_BASE_CONVERSATION:
		case TYPE_BASE_ENCRYPTIONKEY:
		case TYPE_BASE_FILETRANSFER:
		case TYPE_BASE_CONFIGURATION:
		case TYPE_BASE_NOTIFICATION_SETTINGS:
			rowsDeleted = db.delete(TABLE_NAMES[typeId], selection, selectionArgs);
			// For message or conversation changes, notify the ui
			if ((typeId == 2) || (typeId == 4)) {
				context.getContentResolver().notifyChange(Conversation.uiUri, null);
			}
			// Deleting messages or file transfers also notifies ConversationEvent.conversationUri,
			// so its observers hear about filetransfer deletes too.
			if ((typeId == 4) || (typeId == 6)) {
				context.getContentResolver().notifyChange(ConversationEvent.conversationUri, null);
			}
			context.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return rowsDeleted;
	}

	/**
	 * Returns a dir MIME type for row sets and an item type for single records; sub-query codes
	 * not listed here, such as conversation/ui, throw like unknown URIs.
	 */
	@Override
	public String getType(Uri uri) {
		String type = null;
		int match = matchUri(uri, "getType");

		switch (match) {
		case TYPE_BASE_USER:
			type = "vnd.android.cursor.dir/vnd.chatprovider.user";
			break;
		case TYPE_BASE_CONTACT:
		case TYPE_BASE_CONTACT + SELF + CONTENT:
			type = "vnd.android.cursor.dir/vnd.chatprovider.contacts";
			break;
		case TYPE_BASE_CONVERSATION:
		// OR gives the same code as adding here because base codes leave the low 12 bits clear:
		// 0x2000 | 1 is 0x2001.
		case TYPE_BASE_CONVERSATION | CONVERSATION_RECIPIENT:
			type = "vnd.android.cursor.dir/vnd.chatprovider.conversation";
			break;
		case TYPE_BASE_PARTICIPANT:
			type = "vnd.android.cursor.item/vnd.chatprovider.participant";
			break;
		case TYPE_BASE_MESSAGE:
		case TYPE_BASE_MESSAGE | CONTENT:
			type = "vnd.android.cursor.dir/vnd.chatprovider.message";
			break;
		case TYPE_BASE_ENCRYPTIONKEY:
			type = "vnd.android.cursor.item/vnd.chatprovider.encryption_key";
			break;
		case TYPE_BASE_FILETRANSFER:
			type = "vnd.android.cursor.item/vnd.chatprovider.file_transfer";
			break;
		case TYPE_BASE_CONFIGURATION:
			type = "vnd.android.cursor.item/vnd.chatprovider.configuration";
			break;
		case TYPE_BASE_NOTIFICATION_SETTINGS:
			type = "vnd.android.cursor.dir/vnd.chatprovider.notification_settings";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	/**
	 * Inserts one row into the table picked by the base code and returns the request URI with the
	 * new id appended. Returns null without inserting when the database isn't open.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		int match = matchUri(uri, "insert");

		long rowId = 0;

		Context context = getContext();
		// Assume input has all value set to successfully inserted. Otherwise, throw out a exception.
		SQLiteDatabase db = getWriteDatabase();

		// if db is not ready, return
		if (db == null) {
			return result;
		}

		int typeId = match >> 12;

		switch (match) {
		case TYPE_BASE_USER:
		case TYPE_BASE_CONTACT:
		case TYPE_BASE_MESSAGE:
		case TYPE_BASE_PROFILE_IMAGE:
		case TYPE_BASE_PROFILE_IMAGE | SELF_UPDATE_PROFILE_IMAGE:
		case TYPE_BASE_PARTICIPANT:
		case TYPE_BASE_CONFIGURATION:
		case TYPE_BASE_ENCRYPTIONKEY:
		case TYPE_BASE_FILETRANSFER:
		case TYPE_BASE_MESSAGE | MESSAGE_UN_SENT_EVENT:
		case TYPE_BASE_NOTIFICATION_SETTINGS:
			// The upload and unsent-message URIs share this path; their rows go to contact_image
			// and conversation_event because only the base bits choose the table.
			rowId = db.insert(TABLE_NAMES[typeId], "foo", values);
			result = ContentUris.withAppendedId(uri, rowId);
			break;
		case TYPE_BASE_CONVERSATION:
			rowId = db.insert(TABLE_NAMES[typeId], "foo", values);
			result = ContentUris.withAppendedId(uri, rowId);

			if ((rowId > 0)
			        && values.getAsString("conversation_type").equals(
			                Conversation.ConversationType.GROUP.name())) {
				// Only a successful insert whose conversation_type is GROUP announces itself on
				// newGroupUri, with the row id as the last path segment, e.g. .../42 for row 42.
				getContext().getContentResolver().notifyChange(
				        Conversation.newGroupUri.buildUpon().appendPath("" + rowId).build(), null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown uri" + uri);
		}

		// db.insert reports failure as -1, so a non-positive id throws here before any
		// notification is sent.
		if (rowId <= 0) {
			throw new SQLException("Failed to add a record into " + uri);
		}

		result = ContentUris.withAppendedId(uri, rowId);

		getContext().getContentResolver().notifyChange(result, null);

		// When adding a new message event, increment unread message count for the
		// conversation with that message appended.
		if (typeId == 4) {
			// The unread counter is raised through Conversation.incrementUnread for the message's
			// conversation_key for every decrypted message, whichever side sent it; rows with
			// is_decrypted 0 skip this block.
			if (values.getAsInteger("is_decrypted") != 0) {
				Long conversationKey = values.getAsLong("conversation_key");
				Conversation.incrementUnread(conversationKey);

				// Own messages notify unsentUri only when event_status is PENDING, and valueOf
				// throws on a name not in ConversationEventStatus; messages from others notify
				// receiveUri.
				boolean sentByMe = values.getAsLong("sent_by_me") == 1;
				if (sentByMe) {
					String eventStatus = values.getAsString("event_status");
					// when new pending message is received, use "unsent" URI
					if ((ConversationEventStatus.valueOf(eventStatus) == ConversationEventStatus.PENDING)) {
						getContext().getContentResolver().notifyChange(ConversationEvent.unsentUri,
						        null);
					}
				} else {
					getContext().getContentResolver().notifyChange(
					        ConversationEvent.receiveUri, null);
				}
			}
			
		}

		// For new message or new conversation, notify the ui
		if ((typeId == 2) || (typeId == 3)) {
			// New conversations and participants notify cacheUri; new conversations and messages
			// notify uiUri, since the conversation list query reads both the conversation and
			// conversation_event tables.
			context.getContentResolver().notifyChange(Conversation.cacheUri, null);
		}
		if ((typeId == 2) || (typeId == 4)) {
			context.getContentResolver().notifyChange(Conversation.uiUri, null);
		}
		// Narrows the message notification to one conversation by appending conversation_key, e.g.
		// .../5 for conversation 5; rows without that key send nothing here.
		if (typeId == 4) {
			Object messageValue = values.get("conversation_key");
			String conversationId = null;
			if (messageValue != null) {
				conversationId = String.valueOf(messageValue);
			}
			if (conversationId != null) {
				context.getContentResolver().notifyChange(
						ConversationEvent.uiUri.buildUpon().appendPath(conversationId)
					.build(), null);
			}
		}
		return result;
	}

	/**
	 * Starts CryptoLoaderTask on a new thread and returns at once; the databases are opened later,
	 * by the first query or write.
	 */
	@Override
	public boolean onCreate() {
		// Load the crypto library on a background thread.
		new Thread(new CryptoLoaderTask(this)).start();
		return false;
	}

	/**
	 * Runs a plain table query or a fixed SQL statement chosen by the sub-query code and registers
	 * the request URI on the cursor for change notifications. Returns null when the database can't
	 * be opened.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	        String sortOrder) {
		int match;
		try {
			match = matchUri(uri, "query");
		} catch (IllegalArgumentException ex) {
			String lastSegment = uri.toString();
			// UriMatcher's # matches only digits, so an id of -1 fails. Only URI text ending in
			// /-1 gets a second try: "-1" is swapped for "0", e.g. conversation_event/-1 becomes
			// conversation_event/0. If that matches, an empty cursor with the requested columns is
			// returned, otherwise matchUri throws again.
			if (lastSegment == null || !lastSegment.endsWith("/-1")) {
				throw ex;
			}
			// a call in the format of '/contact/-1' gets an empty cursor
			// if the same uri with id 0 is known.
			match = matchUri(Uri.parse(lastSegment.substring(0, lastSegment.length() - 2) + "0"),
			        "query");
			return new MatrixCursor(projection, 0);
		}

		Cursor cursor = null;
		getContext();

		int typeId = match >> 12;

		// Passed as is to the plain table queries below; the unread-message case reads the
		// parameter again through toLimitClause.
		final String limit = uri.getQueryParameter("limit");

		ChatDatabase chatDatabase = ChatDatabase.getInstance();
		// Open the database on first use
		if (readDatabase == null) {
			readDatabase = chatDatabase.getEncryptedReadableDatabase();
		}
		SQLiteDatabase db = readDatabase;

		// If the database wasn't available, return null
		if (db == null) {
			// A null result, not an exception, tells the caller the encrypted database isn't
			// available.
			return null;
		}

		switch (match) {
		case TYPE_BASE_CONTACT | UI:
			// limiting with WHERE clause to select only profile associated
			// to AW account and not it's own chat id
			AppPreferences.getInstance();
			// The current user's contacts, excluding the one whose chat_id is the user's own, with
			// image data from contact_image (null where there is none, due to the LEFT JOIN),
			// sorted by last then first name. Projection, selection and sort arguments are
			// ignored.
			cursor = db.rawQuery(" SELECT contact._id,contact.user_key,contact.chat_id,contact.first_name,"
			        + "contact.last_name,contact.nick_name,contact.latitude,contact.longitude,"
			        + "contact.note,contact_image.data FROM contact LEFT JOIN contact_image"
			        + " ON contact._id = contact_image.contact_key WHERE user_key = "
			        + AppPreferences.getUserId() + " AND chat_id != '"
			        + AppPreferences.getInstance().getChatId() + "' ORDER BY last_name , first_name",
			        null);

			break;
		case TYPE_BASE_CONTACT:
			cursor = db.query(TABLE_NAMES[typeId], projection, selection, selectionArgs, null,
			        null, sortOrder, limit);
			break;
		case TYPE_BASE_USER:
		case TYPE_BASE_CONVERSATION:
		case TYPE_BASE_MESSAGE:
		case TYPE_BASE_PARTICIPANT:
		case TYPE_BASE_ENCRYPTIONKEY:
		case TYPE_BASE_FILETRANSFER:
		case TYPE_BASE_PROFILE_IMAGE:
		case TYPE_BASE_PROFILE_IMAGE | SELF_UPDATE_PROFILE_IMAGE:
		case TYPE_BASE_CONFIGURATION:
		case TYPE_BASE_NOTIFICATION_SETTINGS:
			cursor = db.query(TABLE_NAMES[typeId], projection, selection, selectionArgs, null,
			        null, sortOrder, limit);
			break;
		case TYPE_BASE_CONVERSATION | CONVERSATION_RECIPIENT:
			// select the pair conversations the given contact takes part in.
			String recipientId = uri.getLastPathSegment();
			// The contact id comes from the last path segment, e.g. conversation/recipient/7 gives
			// 7, and is quoted into the participant filter.
			String query = "SELECT participant.conversation_key FROM participant"
			        + " LEFT JOIN conversation WHERE participant.contact_key == '" + recipientId
			        + "' AND conversation.conversation_type == '"
			        + Conversation.ConversationType.PAIR.name() + "'";
			cursor = db.rawQuery(query, null);
			break;
		case TYPE_BASE_CONVERSATION | CONVERSATION_UI:
			AppPreferences.getInstance();
			// One row per active conversation of the current user, with its last message's fields
			// and is_notifying; the inner joins drop conversations that lack a matching last
			// message row or notification_settings row. Newest last message first.
			String queryUi = " SELECT conversation._id, conversation.unread_message_count,"
			        + " conversation.last_message_key, conversation.name,"
			        + " conversation.conversation_type, conversation.draft,"
			        + " conversation_event.content, conversation_event.time_stamp,"
			        + " conversation_event.event_status, conversation_event.sent_by_me,"
			        + " conversation_event.has_media_flag, notification_settings.is_notifying"
			        + " FROM conversation INNER JOIN conversation_event"
			        + " ON conversation.last_message_key = conversation_event._id"
			        + " JOIN notification_settings"
			        + " ON conversation._id = notification_settings.conversation_key"
			        + " WHERE conversation.is_active == 1 AND conversation.userkey == "
			        + AppPreferences.getUserId()
			        + " ORDER BY conversation_event.time_stamp DESC ";

			cursor = db.rawQuery(queryUi, null);
			break;

		case TYPE_BASE_CONVERSATION | CONVERSATION_SEARCH:
			// selectionArgs[0] must hold the search text; it is wrapped as %text% and bound to
			// both LIKE placeholders, so names or any message content match, and GROUP BY keeps
			// one row per conversation.
			String query_text = selectionArgs[0];
			AppPreferences.getInstance();
			String conversationSearchQuery = " SELECT conversation._id,"
			        + " conversation.unread_message_count, conversation.last_message_key,"
			        + " conversation.name, conversation.conversation_type, conversation.draft,"
			        + " conversation_event.content, conversation_event.time_stamp,"
			        + " conversation_event.event_status, conversation_event.sent_by_me,"
			        + " conversation_event.has_media_flag FROM conversation"
			        + " INNER JOIN conversation_event WHERE conversation.is_active == 1"
			        + " AND conversation.userkey == " + AppPreferences.getUserId()
			        + " AND conversation._id==conversation_event.conversation_key"
			        + " AND (name LIKE ? OR content LIKE ?)"
			        + " GROUP BY conversation_key ORDER BY conversation_event.time_stamp DESC ";
			String conversationPattern = "%" + query_text + "%";

			cursor = db.rawQuery(conversationSearchQuery, new String[] { conversationPattern,
			        conversationPattern });
			break;
		case TYPE_BASE_CONVERSATION | CONVERSATION_IMAGES:
			String imagesQuery = "SELECT filetransfer._id FROM filetransfer"
			        + " LEFT JOIN conversation_event"
			        + " ON filetransfer.message_key = conversation_event._id"
			        + " WHERE conversation_event.conversation_key = " + uri.getLastPathSegment()
			        + " AND filetransfer.local_uri NOT LIKE ''"
			        + "  AND filetransfer.mime_type LIKE 'image%'";

			cursor = db.rawQuery(imagesQuery, null);
			break;
		case TYPE_BASE_MESSAGE | MESSAGE_UN_SENT_EVENT:
			// Every PENDING or FAILED event with its conversation's destination and the key
			// columns, grouped by server_id; SQLite fills the bare key columns from the row
			// holding MAX(expiration).
			String unsentFailedEventQuery = "SELECT conversation._id AS conversation_id,"
			        + "conversation.server_destination_id,conversation_type,"
			        + "conversation_event._id AS message_id,conversation_event.content,"
			        + "conversation_event.server_id,conversation_event.has_media_flag,"
			        + "encryptionkey.keymap_id,encryptionkey.key,"
			        + " MAX(encryptionkey.expiration) AS expiration FROM conversation"
			        + " INNER JOIN conversation_event"
			        + " ON conversation._id = conversation_event.conversation_key"
			        + " LEFT JOIN encryptionkey"
			        + " ON conversation._id = encryptionkey.conversation_key WHERE "
			        + PENDING_OR_FAILED_SELECTION + " GROUP BY conversation_event.server_id";

			cursor = db.rawQuery(unsentFailedEventQuery, null);
			break;
		case TYPE_BASE_MESSAGE | MESSAGE_UN_READ_EVENT:
			// Messages with sent_by_me = 0 and the sender's name and chat_id: the inner query
			// takes the newest N and the outer SELECT puts them oldest first. Example: limit=3 and
			// times 1 to 5 pick 5, 4, 3 and return 3, 4, 5.
			String limitQuery = toLimitClause(uri.getQueryParameter("limit"));
			String unreadEventQuery = "SELECT conversation_event._id AS message_id,"
			        + "conversation_event.content,conversation_event.server_id,"
			        + "conversation_event.has_media_flag,conversation_event.sent_by_me,"
			        + "conversation_event.time_stamp,conversation_event.conversation_key,"
			        + "contact.first_name,contact.last_name,contact.chat_id"
			        + " FROM conversation_event INNER JOIN contact"
			        + " ON conversation_event.from_contact = contact._id"
			        + " WHERE sent_by_me = 0  GROUP BY conversation_event.server_id"
			        + " ORDER BY conversation_event.time_stamp DESC LIMIT " + limitQuery;

			String wrapperQuery = "SELECT * FROM (" + unreadEventQuery + ") ORDER BY time_stamp ASC";

			cursor = db.rawQuery(wrapperQuery, null);
			break;
			
		case TYPE_BASE_PROFILE_IMAGE | PROFILEIMAGE_CACHE:
			AppPreferences.getInstance();
			// Profile images of every contact taking part in any active conversation of the
			// current user, found through two nested IN subqueries.
			String profileQuery = "SELECT * FROM contact_image WHERE contact_key IN"
			        + " ( SELECT contact_key FROM participant WHERE conversation_key IN"
			        + " ( SELECT _id AS conversation_key FROM conversation"
			        + " WHERE is_active == 1 AND userkey == " + AppPreferences.getUserId() + "))";

			cursor = db.rawQuery(profileQuery, null);
			break;

		case TYPE_BASE_CONTACT | CONTACT_SEARCH:
			// limiting with WHERE clause to select only profile associated to
			// logged in account and not it's own chat id
			String query_text_contact = selectionArgs[0];
			AppPreferences.getInstance();

			// Same contact rows as the contact UI query plus full_name, first and last name joined
			// by a space, which the LIKE on selectionArgs[0], wrapped as %text%, searches.
			String addressBookQuery = " SELECT contact._id,contact.user_key,contact.chat_id,"
			        + "contact.first_name,contact.last_name,contact.nick_name,contact.latitude,"
			        + "contact.longitude,contact.note,contact_image.data,"
			        + "first_name || ' ' || last_name AS full_name FROM contact"
			        + " LEFT JOIN contact_image ON contact._id = contact_image.contact_key"
			        + " WHERE user_key = " + AppPreferences.getUserId() + " AND chat_id != '"
			        + AppPreferences.getInstance().getChatId() + "'"
			        + " AND full_name LIKE ? ORDER BY last_name , first_name";

			cursor = db.rawQuery(addressBookQuery, new String[] { "%" + query_text_contact + "%" });
			break;
		case TYPE_BASE_MESSAGE | MESSAGE_UI:
			// Conversation id from the last path segment, limit from selectionArgs[0]; only
			// decrypted events, the newest N taken and then re-sorted ascending, so the result is
			// the latest N messages in time order.
			String nestedQuery = "SELECT * FROM conversation_event WHERE conversation_key = '"
			        + uri.getLastPathSegment() + "' AND is_decrypted = '1' "
			        + " ORDER BY time_stamp DESC  LIMIT " + toLimitClause(selectionArgs[0]);

			String conversationEventQuery = "SELECT * FROM (" + nestedQuery + ") "
			        + " ORDER BY time_stamp ASC ";

			cursor = db.rawQuery(conversationEventQuery, null);

			break;
		case TYPE_BASE_MESSAGE | MESSAGE_SEARCH_UI:
			String conversation_key = uri.getLastPathSegment();
			// Here the search text is selectionArgs[1], not [0]. Every decrypted event of the
			// conversation comes back in time order, with search_key_present 1 where content
			// contains the text and 0 otherwise.
			String query_text_event = selectionArgs[1];
			String searchResultsForEventsQuery = "SELECT _id FROM conversation_event"
			        + " WHERE conversation_key = '" + conversation_key
			        + "' AND is_decrypted = '1'  AND content LIKE ?"
			        + "  ORDER BY time_stamp DESC ";

			String searchEventQuery = "SELECT *, CASE WHEN _id IN ("
			        + searchResultsForEventsQuery + ") "
			        + " THEN 1 ELSE 0 END AS search_key_present FROM conversation_event"
			        + " WHERE conversation_key = '" + conversation_key
			        + "' AND is_decrypted = '1'  ORDER BY time_stamp ASC ";

			cursor = db.rawQuery(searchEventQuery, new String[] { "%" + query_text_event + "%" });
			break;
		case TYPE_BASE_MESSAGE | MESSAGE_RESEND_EVENT:
			String resendQuery = "SELECT conversation._id AS conversation_id,"
			        + "conversation.server_destination_id,conversation_type,"
			        + "conversation_event._id AS message_id,conversation_event.content,"
			        + "conversation_event.server_id,conversation_event.has_media_flag,"
			        + "encryptionkey.keymap_id,encryptionkey.key,"
			        + " MAX(encryptionkey.expiration) AS expiration FROM conversation"
			        + " INNER JOIN conversation_event"
			        + " ON conversation._id = conversation_event.conversation_key"
			        + " LEFT JOIN encryptionkey"
			        + " ON conversation._id = encryptionkey.conversation_key"
			        + " WHERE conversation_event.server_id = ?";

			// Looks up events by the server_id in selectionArgs[0], with the same columns as the
			// unsent-message query.
			cursor = db.rawQuery(resendQuery, new String[] { String.valueOf(selectionArgs[0]) });
			break;
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}

		// A later notifyChange on this URI from insert, update or delete then marks the cursor's
		// data as changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Closes whichever of the two handles were opened before the superclass shutdown.
	 */
	@Override
	public void shutdown() {
		if (writeDatabase != null) {
			writeDatabase.close();
		}
		if (readDatabase != null) {
			readDatabase.close();
		}
		super.shutdown();
	}

	/**
	 * Updates the table picked by the base code and returns the row count, or -1 when the database
	 * isn't open; notifications follow table indexes as in insert, plus checks on is_active,
	 * participant_status and notification_settings.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = matchUri(uri, "insert");

		int rowsUpdated = -1;

		Context context = getContext();
		SQLiteDatabase db = getWriteDatabase();

		// if db is not ready, return
		if (db == null) {
			return rowsUpdated;
		}

		int typeId = match >> 12;

		switch (match) {
		case TYPE_BASE_PROFILE_IMAGE | SELF_UPDATE_PROFILE_IMAGE:
		case TYPE_BASE_CONFIGURATION:
			rowsUpdated = db.update(TABLE_NAMES[typeId], values, selection, selectionArgs);
			// Upload and configuration URIs act as upsert: if no row matched, the values are
			// inserted, which may throw SQLException, and the returned count stays 0.
			if (rowsUpdated == 0) {
				insert(uri, values);
			}
			break;
		case TYPE_BASE_USER:
		case TYPE_BASE_MESSAGE:
		case TYPE_BASE_CONTACT:
		case TYPE_BASE_CONTACT + SELF + CONTENT:
		case TYPE_BASE_CONVERSATION:
		case TYPE_BASE_PARTICIPANT:
		case TYPE_BASE_ENCRYPTIONKEY:
		case TYPE_BASE_FILETRANSFER:
		case TYPE_BASE_PROFILE_IMAGE:
		case TYPE_BASE_NOTIFICATION_SETTINGS:
			rowsUpdated = db.update(TABLE_NAMES[typeId], values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);

		}

		// is_active decides which conversations the profileimage/cache query covers, so changing
		// it notifies cacheUri; participant_status changes below do the same.
		if ((typeId == 2) && (values.get("is_active") != null)) {
			context.getContentResolver().notifyChange(Conversation.cacheUri, null);
		}

		if ((typeId == 3) && (values.get("participant_status") != null)) {
			context.getContentResolver().notifyChange(Conversation.cacheUri, null);
		}

		// notification_settings counts here because the conversation UI query reads is_notifying
		// from it.
		if ((typeId == 2) || (typeId == 4) || (typeId == 9)) {
			context.getContentResolver().notifyChange(Conversation.uiUri, null);
		}

		// for Event UI, we are notifying differently so that
		// it only targets the conversation that has changed.
		if ((typeId == 4)) {
			Object messageValue = values.get("conversation_key");
			String conversationId = null;
			if (messageValue != null) {
				conversationId = String.valueOf(messageValue);
			}
			if (conversationId != null) {
				context.getContentResolver().notifyChange(
				        ConversationEvent.uiUri.buildUpon().appendPath(conversationId).build(), null);
			}
		}

		// Only an update setting event_status to PENDING notifies unsentUri; a string that isn't a
		// ConversationEventStatus name makes valueOf throw after the row is already updated.
		if (typeId == 4) {
			String eventStatusValue = values.getAsString("event_status");
			ConversationEventStatus eventStatus = null;
			if (eventStatusValue != null) {
				eventStatus = ConversationEventStatus.valueOf(eventStatusValue);
			}
			if (eventStatus != null) {
				if (eventStatus == ConversationEventStatus.PENDING) {
					getContext().getContentResolver().notifyChange(ConversationEvent.unsentUri,
					        null);
				}
			}
		}

		// Sent even when no row changed, since rowsUpdated isn't checked.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
}
