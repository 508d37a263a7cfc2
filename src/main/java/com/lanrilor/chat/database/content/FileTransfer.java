/*
 * Keeps one record per file upload or download, linked to a message by its message key and stored
 * through the provider's filetransfer URI. Three constructors create PENDING records: an upload
 * copied from an existing transfer with its key and thumbnail, a download built from a file URL
 * and AES key, and an upload built from a local File. Static helpers look records up by row id,
 * message key, local path, conversation, unfinished status or encryption flag, and rewrite status
 * or URL columns by id. applyDownloadedFile fills in local file details and a decrypted thumbnail
 * in memory only, and updateRecord writes the whole record back to its row.
 */
package com.lanrilor.chat.database.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.crypto.MessageCipher;
import com.lanrilor.chat.database.provider.ConversationEventEnums;
import com.lanrilor.chat.util.BitmapUtil;
import com.lanrilor.chat.util.ImageConfig;
import com.lanrilor.chat.util.MediaFileUtils;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public final class FileTransfer extends BaseRecord
{
    public static final Uri                   fileTransferUri = Uri
                                                                      .parse("content://com.lanrilor.chat.provider/filetransfer");

    /**
     * Ties the transfer to a message; getByMessageKey selects on this value.
     */
    public String                             messageKey;
    /**
     * A random UUID for uploads, the last path segment of the file URL for downloads.
     */
    public String                             serverTransferId;
    public ConversationEventEnums.FileTransferType fileTransferType;
    /**
     * The own chat id from AppPreferences for uploads, the sender's device id for downloads.
     */
    public String                             fromDeviceId;
    /**
     * Holds a FileTransferStatus constant's name as text.
     */
    public String                             fileTransferStatus;
    public String                             fileUrl;
    /**
     * Absolute file path; empty for a download until applyDownloadedFile sets it.
     */
    public String                             localUri;
    public String                             mimeType;
    public long                               contentLength;
    public byte[]                             aesKey;
    public byte[]                             iv;
    public boolean                            isEncrypted;
    public byte[]                             thumbnail;

    public FileTransfer()
    {
        uri = fileTransferUri;
    }

    /**
     * Makes a new PENDING upload for another message, reusing the source's file, size, MIME type,
     * thumbnail, AES key and IV, with a fresh server transfer id and an empty file URL. It is
     * flagged encrypted whatever the source's flag is.
     */
    public FileTransfer(String messageKey, FileTransfer fileTransfer)
    {
        uri = fileTransferUri;
        this.messageKey = messageKey;
        this.serverTransferId = String.valueOf(UUID.randomUUID());
        this.fileTransferType = ConversationEventEnums.FileTransferType.UPLOAD;
        this.fromDeviceId = AppPreferences.getInstance().getChatId();
        this.fileTransferStatus = ConversationEventEnums.FileTransferStatus.PENDING.name();
        this.fileUrl = "";

        this.localUri = fileTransfer.localUri;
        this.mimeType = fileTransfer.mimeType;
        this.contentLength = fileTransfer.contentLength;

        this.isEncrypted = true;
        this.thumbnail = fileTransfer.thumbnail;

        this.aesKey = fileTransfer.aesKey;
        this.iv = fileTransfer.iv;
    }

    /**
     * Makes a PENDING download whose server transfer id is the URL's last path segment, so a path
     * ending in /files/abc gives abc. MIME type, size and IV stay unset until applyDownloadedFile
     * runs.
     */
    public FileTransfer(String fileUrl, String fromDeviceId, String messageKey, byte[] aesKey)
    {
        uri = fileTransferUri;
        this.messageKey = messageKey;
        this.serverTransferId = Uri.parse(fileUrl).getLastPathSegment();
        this.fileTransferType = ConversationEventEnums.FileTransferType.DOWNLOAD;
        this.fromDeviceId = fromDeviceId;
        this.fileTransferStatus = ConversationEventEnums.FileTransferStatus.PENDING.name();
        this.fileUrl = fileUrl;

        this.aesKey = aesKey;
        this.isEncrypted = true;
        this.localUri = "";
    }

    /**
     * Makes a PENDING unencrypted upload of a local file with no key or IV, taking size and MIME
     * type from the file and a thumbnail scaled to ImageConfig.previewSize.
     */
    public FileTransfer(String messageKey, File file)
    {
        uri = fileTransferUri;
        this.messageKey = messageKey;
        this.serverTransferId = String.valueOf(UUID.randomUUID());
        this.fileTransferType = ConversationEventEnums.FileTransferType.UPLOAD;
        this.fromDeviceId = AppPreferences.getInstance().getChatId();
        this.fileTransferStatus = ConversationEventEnums.FileTransferStatus.PENDING.name();
        this.fileUrl = "";

        this.localUri = file.getAbsolutePath();
        this.mimeType = MediaFileUtils.getMimeType(file);
        this.contentLength = file.length();

        this.isEncrypted = false;
        this.thumbnail = BitmapUtil.decodeScaledFile(localUri, ImageConfig.previewSize,
                BitmapUtil.QualityType.THUMBNAIL);
    }

    /**
     * Writes the status text as given to the row whose _id equals fileTransferId; a missing row
     * just updates nothing.
     */
    public static void updateFileTransferStatus(Context context, String fileTransferId, String status)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_transfer_status", status);

        context.getContentResolver().update(fileTransferUri, contentValues, "_id =? ", new String[] { fileTransferId });
    }

    /**
     * Returns null when no row has this id; only the first row is read.
     */
    public static FileTransfer getById(Context context, long id)
    {
        FileTransfer fileTransfer = null;

        Cursor cursor = null;

        try
        {
            cursor = context.getContentResolver().query(fileTransferUri, null, "_id =? ",
                    new String[] { Long.toString(id) }, null);

            if ((cursor != null) && (cursor.getCount() > 0))
            {
                cursor.moveToNext();
                fileTransfer = new FileTransfer();
                fileTransfer.readFromCursor(cursor);
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return fileTransfer;
    }

    /**
     * Resets uri so records built from a cursor write back through the filetransfer URI. Absent
     * columns leave their fields unchanged, file_transfer_url maps to fileUrl, and any non-zero
     * is_encrypted counts as true.
     */
    private void readFromCursor(Cursor cursor)
    {
        uri = fileTransferUri;

        int index = cursor.getColumnIndex("_id");
        if (index >= 0)
        {
            id = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("message_key");
        if (index >= 0)
        {
            messageKey = cursor.getString(index);
        }

        index = cursor.getColumnIndex("server_transfer_id");
        if (index >= 0)
        {
            serverTransferId = cursor.getString(index);
        }

        index = cursor.getColumnIndex("file_transfer_type");
        if (index >= 0)
        {
            fileTransferType = ConversationEventEnums.FileTransferType.valueOf(cursor.getString(index));
        }

        index = cursor.getColumnIndex("from_device_id");
        if (index >= 0)
        {
            fromDeviceId = cursor.getString(index);
        }

        index = cursor.getColumnIndex("file_transfer_status");
        if (index >= 0)
        {
            fileTransferStatus = cursor.getString(index);
        }

        index = cursor.getColumnIndex("file_transfer_url");
        if (index >= 0)
        {
            fileUrl = cursor.getString(index);
        }

        index = cursor.getColumnIndex("local_uri");
        if (index >= 0)
        {
            localUri = cursor.getString(index);
        }

        index = cursor.getColumnIndex("mime_type");
        if (index >= 0)
        {
            mimeType = cursor.getString(index);
        }

        index = cursor.getColumnIndex("content_length");
        if (index >= 0)
        {
            contentLength = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("aes_key");
        if (index >= 0)
        {
            aesKey = cursor.getBlob(index);
        }

        index = cursor.getColumnIndex("iv");
        if (index >= 0)
        {
            iv = cursor.getBlob(index);
        }

        index = cursor.getColumnIndex("is_encrypted");
        if (index >= 0)
        {
            isEncrypted = cursor.getInt(index) == 0 ? false : true;
        }

        index = cursor.getColumnIndex("thumbnail");
        if (index >= 0)
        {
            thumbnail = cursor.getBlob(index);
        }

    }

    // true when the local file's extension maps to an image MIME type
    public final boolean isPersisted()
    {
        if (localUri == null)
        {
            return false;
        }

        // With no dot, lastIndexOf returns -1, so the whole path is used as the extension;
        // "/pics/a.png" gives "png" and then "image/png".
        String fileExtension = localUri.substring(localUri.lastIndexOf('.') + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        return mimeType != null && mimeType.contains("image");
    }

    /**
     * Reads through Conversation.imagesUri with the conversation key appended; returns an empty
     * array when no rows match and null only when the cursor is null.
     */
    public static FileTransfer[] getByConversationId(long conversationKey)
    {
        FileTransfer[] result = null;

        Cursor cursor = null;
        try
        {
            ContentResolver contentResolver = ChatApplication.getAppContext().getContentResolver();
            cursor = contentResolver.query(ContentUris.withAppendedId(Conversation.imagesUri,
                    conversationKey), null, null, null, null);

            if (cursor != null)
            {
                // Sized to the row count and filled in cursor order.
                result = new FileTransfer[cursor.getCount()];
                int index = 0;
                while (cursor.moveToNext())
                {
                    result[index] = new FileTransfer();
                    result[index].readFromCursor(cursor);
                    index++;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Unlike getByConversationId, returns null rather than an empty array when no row has this
     * message key.
     */
    public static FileTransfer[] getByMessageKey(Context context, String messageKey)
    {
        FileTransfer[] result = null;

        Uri fileTransferUri = Uri.parse("content://com.lanrilor.chat.provider/filetransfer");
        String selection = "message_key =? ";

        Cursor fileTransferCursor = null;
        try
        {
            fileTransferCursor = context.getContentResolver().query(fileTransferUri, null, selection,
                    new String[] { messageKey }, null);
            if ((fileTransferCursor != null) && (fileTransferCursor.getCount() > 0))
            {
                result = new FileTransfer[fileTransferCursor.getCount()];
                int i = 0;
                while (fileTransferCursor.moveToNext())
                {
                    FileTransfer fileTransfer = new FileTransfer();
                    fileTransfer.readFromCursor(fileTransferCursor);
                    result[i] = fileTransfer;
                    i++;
                }
            }
        }
        finally
        {
            if (fileTransferCursor != null)
            {
                fileTransferCursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the first record whose local_uri equals the path exactly, or null.
     */
    public static FileTransfer getByLocalUri(Context context, String localUri)
    {
        FileTransfer result = null;

        Uri fileTransferUri = Uri.parse("content://com.lanrilor.chat.provider/filetransfer");
        String selection = "local_uri =? ";

        Cursor fileTransferCursor = null;
        try
        {
            // Check if there's a transfer in the database corresponding to this URI
            fileTransferCursor = context.getContentResolver().query(fileTransferUri, null, selection,
                    new String[] { localUri }, null);
            if ((fileTransferCursor != null) && (fileTransferCursor.getCount() > 0))
            {
                fileTransferCursor.moveToNext();
                FileTransfer persistedTransfer = new FileTransfer();
                persistedTransfer.readFromCursor(fileTransferCursor);
                result = persistedTransfer;
            }
        }
        finally
        {
            if (fileTransferCursor != null)
            {
                fileTransferCursor.close();
            }
        }

        return result;
    }

    /**
     * Stores the URL in file_transfer_url for the row whose _id equals fileTransferId; this is the
     * column readFromCursor maps to fileUrl.
     */
    public static void updateFileUrl(Context context, String fileTransferId, String fileUrl)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_transfer_url", fileUrl);

        context.getContentResolver().update(fileTransferUri, contentValues, "_id =? ", new String[] { fileTransferId });
    }

    /**
     * Returns a raw list of FileTransfer records whose status is anything but SUCCESS, so PENDING,
     * IN_PROGRESS and FAILED rows all come back; empty when every transfer succeeded.
     */
    public static ArrayList getUnfinished(Context context)
    {
        ArrayList result = null;

        String selection = "file_transfer_status != ? ";
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(fileTransferUri, null, selection,
                    new String[] { ConversationEventEnums.FileTransferStatus.SUCCESS.name() }, null);

            result = new ArrayList(cursor.getCount());

            while (cursor.moveToNext())
            {
                FileTransfer fileTransfer = new FileTransfer();
                fileTransfer.readFromCursor(cursor);
                result.add(fileTransfer);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same shape as getByConversationId, selecting rows with is_encrypted = 1 through the
     * application context; empty array when none match.
     */
    public static FileTransfer[] getEncrypted()
    {
        FileTransfer[] result = null;

        String selection = "is_encrypted =? ";
        Cursor cursor = null;
        try
        {
            ContentResolver contentResolver = com.lanrilor.chat.ChatApplication.getAppContext()
                    .getContentResolver();
            cursor = contentResolver.query(fileTransferUri, null, selection, new String[] { "1" }, null);

            if (cursor != null)
            {
                result = new FileTransfer[cursor.getCount()];
                int index = 0;
                while (cursor.moveToNext())
                {
                    result[index] = new FileTransfer();
                    result[index].readFromCursor(cursor);
                    index++;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Sets every IN_PROGRESS transfer to FAILED in one update across all messages.
     */
    public static void failInProgress()
    {
        ContentValues values = new ContentValues();
        values.put("file_transfer_status", ConversationEventEnums.FileTransferStatus.FAILED.name());

        ChatApplication
                .getAppContext()
                .getContentResolver()
                .update(
                        fileTransferUri,
                        values,
                        "file_transfer_status =? ",
                        new String[] { ConversationEventEnums.FileTransferStatus.IN_PROGRESS.name() });
    }

    /**
     * fileTransferType must be set or name() throws NullPointerException; the row id is left out,
     * so updateRecord targets the row by id itself.
     */
    @Override
    public final ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("message_key", messageKey);
        values.put("server_transfer_id", serverTransferId);
        values.put("file_transfer_type", fileTransferType.name());
        values.put("from_device_id", fromDeviceId);
        values.put("file_transfer_url", fileUrl);
        values.put("local_uri", localUri);
        values.put("file_transfer_status", fileTransferStatus);
        values.put("mime_type", mimeType);
        values.put("content_length", Long.valueOf(contentLength));
        values.put("aes_key", aesKey);
        values.put("iv", iv);
        values.put("is_encrypted", Integer.valueOf(isEncrypted ? 1 : 0));
        values.put("thumbnail", thumbnail);

        return values;
    }

    /**
     * Changes only this object; nothing reaches the database until updateRecord or another write
     * runs.
     */
    public final void applyDownloadedFile(File file, String mimeType, String ivHeader)
    {
        this.localUri = file.getAbsolutePath();
        this.contentLength = file.length();
        this.mimeType = mimeType;

        // A null header keeps the iv already held, such as one copied from another record.
        if (ivHeader != null)
        {
            try
            {
                // UTF-8 is a charset every Java platform must support, so the catch below only
                // logs and leaves iv unchanged.
                this.iv = Base64.decode(ivHeader.getBytes("UTF-8"), Base64.DEFAULT);
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.error("Failed to decode Base64 IV from downloaded file headers!");
            }
        }

        // Decrypts the whole file into memory with the stored key and IV; the thumbnail is
        // replaced only when some bytes come back.
        byte[] decryptedFile = MessageCipher.decryptFile(this.aesKey, this.iv, this.localUri, this.contentLength);
        if (decryptedFile.length > 0)
        {
            this.thumbnail = BitmapUtil.decodeScaledBytes(decryptedFile, ImageConfig.previewSize,
                    BitmapUtil.QualityType.THUMBNAIL);
        }
    }

    /**
     * Writes every column from toContentValues to the row with this id and returns the number of
     * rows changed, 0 if the row is gone.
     */
    public final int updateRecord(Context context)
    {
        return context.getContentResolver().update(fileTransferUri, toContentValues(), "_id =? ", new String[] { id
                + "" });
    }
}
