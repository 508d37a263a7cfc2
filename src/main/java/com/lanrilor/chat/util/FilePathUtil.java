package com.lanrilor.chat.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanrilor.util.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * Filters, sort orders and path lookups for the file chooser and the attachment pickers.
 */
public final class FilePathUtil {
    /** Directories whose name does not start with a dot. */
    public static final FileFilter directoryFilter = new VisibleDirectoryFilter();
    /** Regular files whose name does not start with a dot. */
    public static final FileFilter fileFilter = new VisibleFileFilter();
    /** Files by name, case-insensitive, descending. */
    public static final Comparator fileComparator = new FileNameComparator();
    /** FileTransfers by row id, newest first. */
    public static final Comparator transferComparator = new ChatItemComparator();

    private FilePathUtil() {
    }

    /** True when at least one of the files is a visible regular file; false for null. */
    public static boolean hasVisibleFiles(File[] files) {
        if (files != null) {
            for (File file : files) {
                if (fileFilter.accept(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An ACTION_GET_CONTENT intent for openable content of the given MIME type. */
    public static Intent createPickIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The file system path behind a file: URI (or a bare path), or a content: URI's DATA column.
     * Null when the URI is null or no path is found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error("No path for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** True when the path's extension maps to an image MIME type. */
    public static boolean isImageFile(String path) {
        String mimeType = MediaFileUtils.getMimeType(new File(path));
        return mimeType != null && mimeType.startsWith("image/");
    }
}
