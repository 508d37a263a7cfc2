/*
 * Represents a contact row in the app's content provider, scoped to the signed-in user through the
 * user_key column, with static helpers that query, insert and batch-update rows through the
 * ContentResolver against contactUri. Reads build Contact objects via readFromCursor, and writes
 * go through toContentValues and the inherited insert2/update2 or ContentProviderOperations
 * applied by saveBatch. A process-wide presence map keyed by chat id is held alongside; presence
 * setters notify selfPresenceUri or presenceUri so observers can refresh. Parceling carries only
 * the id, chat id and the three name fields.
 */
package com.lanrilor.chat.database.content;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.usersearch.AWUser;
import com.lanrilor.chat.lanrilor.usersearch.ChatIdSearchMessage;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact.Source;
import com.lanrilor.chat.net.stomp.dto.Presence;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Contact extends BaseRecord implements Parcelable {
    /**
     * The user's chat id.
     * <P>
     * Type: string
     * </P>
     */
    public String chatId;

    /**
     * The user's first name.
     * <P>
     * Type: string
     * </P>
     */
    public String firstName;

    /**
     * The user's last name.
     * <P>
     * Type: string
     * </P>
     */
    public String lastName;

    /**
     * The user's optional nickname.
     * <P>
     * Type: string
     * </P>
     */
    public String nickName;

    /**
     * This record's parent user.
     * <P>
     * Type: long
     * </P>
     */
    public long userKey;

    /**
     * User's last longitude fix.
     * <p/>
     * Type: string
     * <P/>
     */
    public String longitude;

    /**
     * User's last latitude fix.
     * <p/>
     * Type: string
     * <P/>
     */
    public String latitude;

    /**
     * User's notes.
     * <P>
     * Type: string
     * </P>
     */
    public String note;

    /**
     * Sets the inherited uri so the base insert and update calls target the contact table.
     */
    public Contact() {
        uri = contactUri;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together; userKey, location, note and uri are left at their defaults.
     */
    public Contact(Parcel in) {
        this.id = in.readLong();
        this.chatId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.nickName = in.readString();
    }

    /**
     * Used only by fetchContactByChatId, which fills the rest of the fields itself.
     */
    private Contact(String chatId) {
        uri = contactUri;
        this.chatId = chatId;

    }

    @Override
    public final int update2(Context context,ContentValues values) {
        return super.update2(context, values);
    }

    /**
     * _id is not included, so on insert the provider assigns the row id; null fields are stored as
     * SQL NULL.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues v = new ContentValues();

        v.put("user_key", userKey);
        v.put("chat_id", chatId);
        v.put("first_name", firstName);
        v.put("nick_name", nickName);
        v.put("last_name", lastName);
        v.put("latitude", latitude);
        v.put("longitude", longitude);
        v.put("note", note);

        return v;
    }

    @Override
    public final Uri insert2(Context context) {
        // Mutates this object before writing, so an empty or null first or last name is stored as
        // the localized unknown string.
        capitalizeNames();
        return super.insert2(context);
    }

    /**
     * Inserts a new local row for chatId under the current user and returns its id. Names come
     * from the first server result whose ChatId matches exactly; if the lookup fails or finds
     * nothing the row is still inserted, with both names becoming the unknown string through
     * insert2. The profile image URL is recorded only when includeImage is true and the server
     * gave a non-empty image.
     */
    public static long fetchContactByChatId(String chatId, boolean includeImage) {
        Contact c = new Contact(chatId);
        AWUser awUser = null;
        c.userKey = AppPreferences.getInstance().getUserId();
        ChatIdSearchMessage message = new ChatIdSearchMessage(new String[] {chatId});
        try {
            message.send();
            if (message.mResponse != null) {
                for (AWUser lookup : message.mResponse.Users) {
                    if (lookup.ChatId.equals(chatId)) {
                        awUser = lookup;
                        c.firstName = awUser.FirstName;
                        c.lastName = awUser.LastName;
                        break;

                    }
                }
            }
        } catch (MalformedURLException e) {
            // A bad URL is only printed; control falls through to the insert with whatever names
            // were found.
            e.printStackTrace();
        }
        long contactId = Long.parseLong(c.insert2(ChatApplication.getAppContext()).getLastPathSegment());
        if (includeImage && awUser != null && awUser.Image != null && !awUser.Image.isEmpty()) {
            ProfileImage.setFileTransferUrl(contactId, awUser.Image);
        }
        return contactId;
    }

    /**
     * Only columns present in the cursor's projection are copied; absent columns keep their
     * current values, so a narrow projection yields a partly filled contact. nick_name is not
     * among the columns read.
     */
    public final void readFromCursor(Cursor cursor) {
        uri = contactUri;

        int idIndex = cursor.getColumnIndex("_id");
        if (idIndex >= 0) {
            this.id = cursor.getLong(idIndex);
        }
        int userKeyIndex = cursor.getColumnIndex("user_key");
        if (userKeyIndex >= 0) {
            this.userKey = cursor.getLong(userKeyIndex);
        }
        int chatIdIndex = cursor.getColumnIndex("chat_id");
        if (chatIdIndex >= 0) {
            this.chatId = cursor.getString(chatIdIndex);
        }
        int firstNameIndex = cursor.getColumnIndex("first_name");
        if (firstNameIndex >= 0) {
            this.firstName = cursor.getString(firstNameIndex);
        }
        int lastNameIndex = cursor.getColumnIndex("last_name");
        if (lastNameIndex >= 0) {
            this.lastName = cursor.getString(lastNameIndex);
        }
        int longtideIndex = cursor.getColumnIndex("longitude");
        if (longtideIndex >= 0) {
            this.longitude = cursor.getString(longtideIndex);
        }
        int latitude = cursor.getColumnIndex("latitude");
        if (latitude >= 0) {
            this.latitude = cursor.getString(latitude);
        }
        int noteINdex = cursor.getColumnIndex("note");
        if (noteINdex >= 0) {
            this.note = cursor.getString(noteINdex);
        }
    }

    /**
     * Matches the row by chat id and user key rather than _id, so it works for contacts whose
     * local id is unknown. Only the three name columns are written, and null names overwrite
     * stored values with NULL.
     */
    public static ContentProviderOperation buildUpdateOperation(Contact contact) {
        ContentProviderOperation operation;

        String selection = "chat_id"
                + " = ? AND "
                + "user_key"
                + " =? ";

        // For chatId "abc" and userKey 7 the args are {"abc", "7"}.
        String[] args = {contact.chatId, contact.userKey + ""};

        ContentProviderOperation.Builder updateBuilder = ContentProviderOperation
                .newUpdate(contactUri)
                .withSelection(selection, args);
        ContentValues vals = new ContentValues();
        vals.put("first_name", contact.firstName);
        vals.put("last_name", contact.lastName);
        vals.put("nick_name", contact.nickName);
        updateBuilder.withValues(vals);
        operation = updateBuilder.build();
        return operation;
    }

    /**
     * Returns the first row with this _id that belongs to the current user, or null when there is
     * none.
     */
    public static Contact queryById(long idNumber, String[] projection) {
        Contact cc = null;
        String SELECTION_BY_KEY = "_id"
                + " =? AND "
                + "user_key"
                + " =? ";

        String[] selectionArgs = {idNumber + "", AppPreferences.getInstance().getUserId() + ""};
        Context context = ChatApplication.getAppContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(contactUri, projection, SELECTION_BY_KEY, selectionArgs, null);
            if (cursor.moveToNext()) {
                cc = new Contact();
                cc.readFromCursor(cursor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return cc;
    }

    public static Contact querySelf(String[] projection) {
        // If the self row can't be found getSelfId returns -1, and the lookup then normally finds
        // nothing and yields null.
        Contact cc = queryById(getSelfId(), projection);
        return cc;
    }

    /**
     * If there's no cached presence for a contact, go offline.
     */
    public static Presence getPresence(String chatId) {
        Presence presence = presenceMap.get(chatId);
        if (presence == null) {
            presence = new Presence(Status.OFFLINE);
            presenceMap.put(chatId, presence);
        }
        return presence;
    }

    /**
     * Every element must be an OptionalSourceContact or the cast throws ClassCastException; an
     * empty collection gives an empty list.
     */
    public static ArrayList buildInsertOperations(Collection recipients) {
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

        for (Object object : recipients) {
            OptionalSourceContact optionalContact = (OptionalSourceContact) object;
            list.add(ContentProviderOperation.newInsert(contactUri)
                    .withValues(optionalContact.contact.toContentValues())
                    .build());
        }

        return list;
    }

    /**
     * Returns every contact of the current user except the user's own row (chat_id != own chat
     * id), ordered by chat_id. With synchronize set, the list is wrapped so individual calls from
     * several threads are serialized.
     */
    public static List queryAll(String[] projection, boolean synchronize) {
        List<Contact> contacts;
        if (synchronize) {
            contacts = Collections.synchronizedList(new ArrayList<Contact>());
        } else {
            contacts = new ArrayList<Contact>();
        }

        Context context = ChatApplication.getAppContext();

        String SELECTION_BY_KEY = "chat_id"
                + " != ? AND "
                + "user_key"
                + " =? ";

        String[] selectionArgs = {AppPreferences.getInstance().getChatId(), AppPreferences.getInstance().getUserId() + ""};
        String sortOrder = "chat_id";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(contactUri, projection, SELECTION_BY_KEY, selectionArgs, sortOrder);
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.readFromCursor(cursor);
                contacts.add(contact);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return contacts;
    }

    /**
     * Returns a Status ordinal, the form setSelfPresence takes back. With no cached entry the user
     * is taken as AVAILABLE, and that default is stored.
     */
    public static int getSelfPresenceStatus() {
        int statusIndex;
        String chatId = AppPreferences.getInstance().getChatId();
        Presence presence = presenceMap.get(chatId);
        if (presence == null) {
            statusIndex = Status.AVAILABLE.ordinal();
            presenceMap.put(chatId, new Presence(Status.AVAILABLE));
        } else {
            statusIndex = presence.status.ordinal();
        }
        return statusIndex;
    }

    /**
     * status is used as an index into Status.values(), so it must lie between 0 and the number of
     * statuses minus one or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void setSelfPresence(int status) {
        String chatId = AppPreferences.getInstance().getChatId();
        Status statusTypes[] = Status.values();
        Status type = statusTypes[status];
        Presence presence = new Presence(type);
        presenceMap.put(chatId, presence);
        ChatApplication.getAppContext().getContentResolver().notifyChange(selfPresenceUri, null);
    }

    /**
     * Presences missing a sender or a status are not stored, but observers of presenceUri are
     * notified either way.
     */
    public static void updatePresence(Context context, Presence presence) {
        if (presence != null && presence.from != null && presence.status != null) {
            presenceMap.put(presence.from, presence);
        }
        context.getContentResolver().notifyChange(presenceUri, null);
    }

    /**
     * An empty batch is skipped. The authority string must match the one in contactUri. Listed
     * failures are logged and not rethrown, so callers cannot tell from here whether the batch was
     * applied.
     */
    public static void saveBatch(ArrayList batch) {
        try {
            if (batch.size() > 0) {
                ChatApplication.getAppContext().getContentResolver().applyBatch("com.lanrilor.chat.provider", batch);
            }
        } catch (RemoteException e) {
            Logger.e("Error in saving contact \n" + e.getMessage());
        } catch (OperationApplicationException e) {
            Logger.e("Error in saving contact \n" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.e("Error in saving contact \n" + e.getMessage());
        } catch (SQLException e) {
            Logger.e("Error in saving contact \n" + e.getMessage());
        }
    }

    /**
     * Looks up the local row id for chatId under the current user; returns -1 when there is no
     * such row.
     */
    public static long getIdByChatId(String chatId) {
        Context context = ChatApplication.getAppContext();
        String SELECTION_BY_KEY = "chat_id"
                + " =? AND "
                + "user_key"
                + " =? ";

        String[] selectionArgs = {chatId, AppPreferences.getInstance().getUserId() + ""};

        Cursor cursor = null;
        long result;
        try {
            cursor = context.getContentResolver().query(contactUri, idProjection, SELECTION_BY_KEY, selectionArgs, null);
            if (cursor.moveToNext()) {
                result = cursor.getLong(cursor.getColumnIndex("_id"));
            } else {
                result = -1;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;

    }

    /**
     * Search recent contacts on a term.
     */
    public static ArrayList searchRecent(String name) {
        Context context = ChatApplication.getAppContext();

        ArrayList recents;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(searchUri, null, null, new String[]{name}, null);
            recents = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                Contact recipient = new Contact();
                recipient.readFromCursor(cursor);
                byte[] image = cursor.getBlob(cursor.getColumnIndex("data"));
                OptionalSourceContact optionalRecent = new OptionalSourceContact(Source.Recent_Contacts, recipient, image);
                recents.add(optionalRecent);
            }

        } finally {
            if (cursor != null) cursor.close();
        }
        return recents;
    }

    /**
     * The id is cached in selfContactId once found and then returned without querying. When no row
     * matches, -1 is returned and the query is tried again on the next call.
     */
    public static long getSelfId() {
        if (selfContactId > 0) {
            return selfContactId;
        }
        String chatId = AppPreferences.getInstance().getChatId();
        long user_key = AppPreferences.getInstance().getUserId();
        Context context = ChatApplication.getAppContext();

        String SELECTION_BY_KEY = "user_key"
                + " =? AND "
                + "chat_id"
                + " =? ";

        String[] selectionArgs = {user_key + "", chatId};

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(contactUri, new String[]{"_id"}, SELECTION_BY_KEY, selectionArgs, null);

            if (cursor.moveToNext()) {
                selfContactId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            return selfContactId;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * "Ann" and "Lee" give "Ann Lee"; a first name alone gives "Ann " with a trailing space; both
     * null give an empty string.
     */
    public final String getDisplayName() {
        String out = "";

        if (firstName != null) {
            out += (firstName + " ");
        }

        if (lastName != null) {
            out += lastName;
        }

        return out;
    }

    /**
     * Only the first character is upper-cased with the default locale and the rest is kept, so
     * "mcDONALD" becomes "McDONALD". Null or empty names are replaced by the unknown string
     * resource.
     */
    public final void capitalizeNames() {
        if (firstName != null && firstName.length() > 0) {
            firstName = firstName.substring(0, 1).toUpperCase()
                    + firstName.substring(1);
        } else {
            firstName = ChatApplication.getAppContext().getString(R.string.unknown);
        }

        if (lastName != null && lastName.length() > 0) {
            lastName = lastName.substring(0, 1).toUpperCase()
                    + lastName.substring(1);
        } else {
            lastName = ChatApplication.getAppContext().getString(R.string.unknown);
        }
    }

    public static void markAllOffline() {
        // Iterating a synchronized map's view requires holding the map's lock, or concurrent puts
        // can throw ConcurrentModificationException.
        synchronized (presenceMap) {
        Iterator<Presence> iterator = presenceMap.values().iterator();
        AppPreferences preferences = AppPreferences.getInstance();
        while (iterator.hasNext()) {
            Presence presence = iterator.next();
            // The user's own entry and entries without a sender keep their status; all others are
            // changed in place, which also affects Presence objects already handed out by
            // getPresence.
            if (presence.from != null && !presence.from.equals(preferences.getChatId())) {
                presence.status = Status.OFFLINE;
            }
        }
        }
        ChatApplication.getAppContext().getContentResolver().notifyChange(presenceUri, null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two different instances are equal only when both have a non-null chat id and a positive
     * userKey and both values match; unsaved contacts with userKey 0 never equal another instance,
     * even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;

        try {
            Contact another = (Contact) o;
            if (this.chatId != null && this.userKey > 0 && another.chatId != null && another.userKey > 0) {
                return chatId.equals(another.chatId)
                        && userKey == another.userKey;
            }

        } catch (ClassCastException e) {
        }
        return false;
    }

    /**
     * Uses chatId alone, which agrees with equals because equal contacts share a chat id; a null
     * chatId hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        return prime
                + ((chatId == null) ? 0 : chatId.hashCode());
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Field order must match the Contact(Parcel) constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.chatId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.nickName);
    }

    /**
     * Android locates the unparceling factory through this public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR
            = new ContactCreator();


    /**
     * Its authority is the same string saveBatch passes to applyBatch.
     */
    public static final Uri contactUri = Uri.parse("content://com.lanrilor.chat.provider/contact");

    public static final Uri selfPresenceUri = Uri.parse("content://com.lanrilor.chat.provider/self/presence");

    public static final Uri presenceUri = Uri.parse("content://com.lanrilor.chat.provider/presence");

    public static final Uri uiUri =
            contactUri.buildUpon().appendPath("ui").build();

    /**
     * Used by searchRecent; the provider resolves the search term for this path.
     */
    public static final Uri searchUri =
            contactUri.buildUpon().appendPath("search").build();

    /**
     * Used by getIdByChatId so the query returns only the row id.
     */
    public static String[] idProjection = new String[]{
            "_id"
    };

    public static String[] chatIdProjection = new String[]{
            "chat_id"
    };

    /**
     * -1 means the self row has not been found yet; getSelfId treats any value above 0 as cached.
     */
    private static long selfContactId = -1;

    /**
     * Keyed by chat id and held only in memory for the process. Single get and put calls lock the
     * map, but iteration needs the explicit lock taken in markAllOffline.
     */
    private static Map<String, Presence> presenceMap = Collections.synchronizedMap(new HashMap<String, Presence>());
}
