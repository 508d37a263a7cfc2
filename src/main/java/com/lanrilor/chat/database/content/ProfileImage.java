/*
 * Keeps contacts' profile pictures in a provider table, a row per contact key holding the download
 * URL and the image bytes, and turns those bytes into small square bitmaps. storeProfileInfo is
 * the main write path: it reads the current row through queryByContact, downloads over http or
 * https when the row is new or its URL changed, then inserts or updates, optionally notifying
 * DOWNLOAD_URI observers. Readers use queryByContact with a narrow projection and loadFromCursor,
 * which fills only the columns returned. The self profile is written through UPLOAD_URI and cached
 * rows are listed from CACHE_URI.
 */
package com.lanrilor.chat.database.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.ui.UIUtil;

import eu.janmuller.android.simplecropimage.v;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public final class ProfileImage extends BaseRecord
{

    public static final Uri CONTENT_URI;

    public static final Uri UPLOAD_URI;

    public static final Uri DOWNLOAD_URI;

    public static final Uri CACHE_URI;

    /**
     * CACHE_URI adds one segment to CONTENT_URI, giving BASE_URI followed by /profileimage/cache.
     */
    static
    {
        CONTENT_URI = Uri.parse(BASE_URI + "/profileimage");
        UPLOAD_URI = Uri.parse(BASE_URI + "/self/profileimage/upload");
        DOWNLOAD_URI = Uri.parse(BASE_URI + "/self/profileimage/download");
        CACHE_URI = CONTENT_URI.buildUpon().appendPath("cache").build();
    }

    public long contactKey;
    public String fileTransferUrl;
    public byte data[];

    public ProfileImage()
    {
        super();
        uri = CONTENT_URI;
    }

    /**
     * size is in dp; the image is stretched to a square of the converted pixel size, so its aspect
     * ratio is not kept.
     */
    public static Bitmap decodeScaled(final byte[] rawImage, final int size)
    {
        if(rawImage == null)
        {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        final Context context = ChatApplication.getAppContext();
        // Convert DIP to actual image size.
        int imageSize;
        imageSize = UIUtil.dpToPixel(context, size);

        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
        // Returns null for bytes BitmapFactory cannot decode, such as an empty array.
        if(bitmap == null)
        {
            return null;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, true);

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The scaled bitmap is re-encoded as JPEG at quality 75 and decoded again, so the result
        // is a default-config decode of that JPEG; if compression fails the scaled bitmap itself
        // is returned.
        final boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        final ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        if(result)
        {
            final Bitmap bitmap2 = BitmapFactory.decodeStream(bais);
            bitmap.recycle();
            return bitmap2;
        } else
        {
            return bitmap;
        }
    }

    /**
     * Returns null when the cursor is null or empty; with several rows for the contact only the
     * first is read.
     */
    private static ProfileImage queryByContact(final long contactKey, final String[] projection)
    {
        ProfileImage profileImage = null;
        Cursor cursor = null;
        final Context context = ChatApplication.getAppContext();
        try
        {
            // Selection criteria
            final String selection = Columns.CONTACT_KEY + " =? ";
            final String[] selectionArgs = {
                    contactKey + ""
            };
            cursor = context.getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, null);
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToNext();
                profileImage = new ProfileImage();
                profileImage.loadFromCursor(cursor);
            }
        } finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return profileImage;
    }

    public static String getFileTransferUrl(final long contactKey)
    {
        String result = null;
        final ProfileImage profileImage = queryByContact(contactKey, new String[]
                {Columns.FILE_TRANSFER_URL});
        if(profileImage != null)
        {
            result = profileImage.fileTransferUrl;
        }
        return result;
    }

    /**
     * Stores without notifying DOWNLOAD_URI observers; setAndNotifyFileTransferUrl is the
     * notifying variant.
     */
    public static void setFileTransferUrl(final long contactKey, final String fileTransferUrl)
    {
        storeProfileInfo(contactKey, fileTransferUrl, false);
    }

    /**
     * Inserts a new row through the base insert2 without first looking up an existing row for the
     * contact; the bitmap is kept as full-size PNG.
     */
    public static void saveProfileImage(final long contactKey, final String fileTransferUrl, final Bitmap profileBitmap)
    {
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream(profileBitmap.getByteCount());
            profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        finally
        {
        	v.a(baos);
        }

        final byte profileData[] = baos.toByteArray();
        final Context context = ChatApplication.getAppContext();
        final ProfileImage profileImage = new ProfileImage();
        profileImage.contactKey = contactKey;
        profileImage.fileTransferUrl = fileTransferUrl;
        profileImage.data = profileData;
        profileImage.insert2(context);
    }

    private static void storeProfileInfo(final long contactKey, final String fileTransferUrl, final boolean notify)
    {
        final Context context = ChatApplication.getAppContext();

        // Get profile
        ProfileImage tempProfileImage = queryByContact(contactKey, new String[]
                {
                        Columns._ID, Columns.FILE_TRANSFER_URL
                });
        // The lookup asks for _ID so a found row has its id set, which update2 below needs; with
        // no row, a new one is inserted even when the download failed and data is null.
        if(tempProfileImage == null)
        {
            // If it is a new one, just create one record.
            byte[] profileData = null;
		    try
		    {
			    // A malformed URL, a scheme other than http or https, or any read error is
			    // swallowed and leaves profileData null.
			    final URL url = new URL(fileTransferUrl);
			    try (InputStream in = openProfileStream(url))
			    {
				    profileData = IOUtils.toByteArray(in);
			    }
		    }
		    catch(final MalformedURLException e)
		    {
		    }
		    catch(final IOException e)
		    {
		    }
            final ProfileImage profileImage = new ProfileImage();
            profileImage.contactKey = contactKey;
            profileImage.fileTransferUrl = fileTransferUrl;
            profileImage.data = profileData;
            profileImage.insert2(context);
        } else if(!fileTransferUrl.equals(tempProfileImage.fileTransferUrl))
        {
            // The URL changed, so download the image again.
            byte[] profileData = null;
            // Reached only when the stored URL differs from the new one; calling again with the
            // same URL downloads and writes nothing.
            try
	        {
	            final URL url = new URL(fileTransferUrl);
	            try (InputStream in = openProfileStream(url))
	            {
	                profileData = IOUtils.toByteArray(in);
	            }
	        }
	        catch(final MalformedURLException e)
	        {
	        }
	        catch(final IOException e)
	        {
	        }

            // Only URL and data change, and a failed download writes null data over the previous
            // image.
            final ContentValues cv = new ContentValues();
            cv.put(Columns.FILE_TRANSFER_URL, fileTransferUrl);
            cv.put(Columns.DATA, profileData);
            tempProfileImage.update2(context, cv);
        }

        // Observers are notified on all three paths, including when nothing was written.
        if(notify)
        {
            context.getContentResolver().notifyChange(DOWNLOAD_URI, null);
        }
    }

    private static InputStream openProfileStream(final URL url) throws IOException
    {
        // A file: URL, for example, throws MalformedURLException here, which storeProfileInfo
        // catches like a badly formed URL.
        final String protocol = url.getProtocol();
        if(!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
        {
            throw new MalformedURLException("Unsupported protocol: " + protocol);
        }
        return url.openStream();
    }

    /**
     * Updates the profile image of the given contact through the upload uri.
     */
    public static void updateProfileImage(final long contactKey, final String fileTransferUrl, final byte[] data)
    {
        // The contact_key written is the self id, while the row is chosen by the contactKey
        // argument; saveSelfProfile passes the self id for both. The bytes come from the caller,
        // not a download.
        final ContentValues cv = new ContentValues();
        // Keys
        cv.put(Columns.CONTACT_KEY, Contact.getSelfId());
        cv.put(Columns.FILE_TRANSFER_URL, fileTransferUrl);
        cv.put(Columns.DATA, data);
        final String selection = Columns.CONTACT_KEY + " =? ";
        final String selectionArgs[] = new String[]
                {String.valueOf(contactKey)};
        final Context context = ChatApplication.getAppContext();
        context.getContentResolver().update(UPLOAD_URI, cv, selection, selectionArgs);
    }

    private void loadFromCursor(final Cursor cursor)
    {
        uri = CONTENT_URI;
        // getColumnIndex returns -1 for columns outside the query's projection, so each field is
        // copied only when present.
        int columnIndex = cursor.getColumnIndex(Columns._ID);
        if(columnIndex >= 0)
        {
            // Table row ID
            id = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(Columns.CONTACT_KEY);
        if(columnIndex >= 0)
        {
            contactKey = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(Columns.FILE_TRANSFER_URL);
        if(columnIndex >= 0)
        {
            fileTransferUrl = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(Columns.DATA);
        if(columnIndex >= 0)
        {
            data = cursor.getBlob(columnIndex);
        }
    }

    public static void saveSelfProfile(final String fileTransferUrl, final byte[] data)
    {
        updateProfileImage(Contact.getSelfId(), fileTransferUrl, data);
    }

    public static Bitmap getSelfProfileBitmap()
    {
        // 160 here and 55 below are dp sizes for decodeScaled; both give null when the contact has
        // no row or no decodable data.
        return decodeScaled(getProfileData(Contact.getSelfId()), 160);
    }

    public static Bitmap getProfileBitmap(final long contactKey)
    {
        return decodeScaled(getProfileData(contactKey), 55);
    }

    public static void setAndNotifyFileTransferUrl(final long contactKey, final String fileTransferUrl)
    {
        storeProfileInfo(contactKey, fileTransferUrl, true);
    }

    public static byte[] getSelfProfileData()
    {
        return getProfileData(Contact.getSelfId());
    }

    private static byte[] getProfileData(final long contactKey)
    {
        byte[] result = null;
        final ProfileImage profileImage = queryByContact(contactKey, new String[]
                {Columns.DATA});
        if(profileImage != null)
        {
            result = profileImage.data;
        }
        return result;
    }

    /**
     * Returns null when the cursor is null; otherwise an array sized by the row count, filled in
     * cursor order with every column the cache query returned.
     */
    public static ProfileImage[] getCachedProfiles()
    {
        ProfileImage[] result = null;
        Cursor cursor = null;
        final Context context = ChatApplication.getAppContext();
        try
        {
            // Query with content provider
            cursor = context.getContentResolver().query(CACHE_URI, null, null, null, null);
            if(cursor != null)
            {
                result = new ProfileImage[cursor.getCount()];
                int index = 0;
                while(cursor.moveToNext() && index < result.length)
                {
                    final ProfileImage profileImage = new ProfileImage();
                    profileImage.loadFromCursor(cursor);
                    result[index] = profileImage;
                    index++;
                }
            }
        } finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public final ContentValues toContentValues()
    {
        final ContentValues result = new ContentValues();
        // Keys
        result.put(Columns.CONTACT_KEY, contactKey);
        result.put(Columns.FILE_TRANSFER_URL, fileTransferUrl);
        result.put(Columns.DATA, data);
        return result;
    }

    /**
     * Column names
     */
    public interface Columns extends BaseColumns
    {
        String CONTACT_KEY = "contact_key";
        String FILE_TRANSFER_URL = "file_transfer_url";
        String DATA = "data";
    }
}
