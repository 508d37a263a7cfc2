/*
 * Helpers for the app's media files. scanFiles walks a directory tree and feeds each directory
 * that holds visible files to a FileListAdapter through a main-thread Handler. Two methods build
 * file locations: one gives a timestamped JPEG path in a public Pictures subfolder for a new
 * photo, and the other claims a numbered file in ImageConfig.filesDir for a MIME type. getMimeType
 * maps an extension back to a MIME type, and openFileChooser starts an image picker from a
 * Fragment.
 */
package com.lanrilor.chat.util;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.activity.FileChooserActivity;
import com.lanrilor.chat.ui.adapters.FileListAdapter;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class MediaFileUtils {

	public static final File mediaDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SampleMessenger");

	/**
	 * Recursively collects the directories under the given path that contain visible files.
	 */
	public static List scanFiles(final List list, final File path, final Handler mainThreadHandler, final FileListAdapter fileListAdapter) {

		// Only subdirectories passing FilePathUtil.directoryFilter are walked. listFiles returns
		// null for an unreadable path or a non-directory, which ends the recursion there.
		final File[] dirs = path.listFiles(FilePathUtil.directoryFilter);

		if (dirs != null) {
			for (final File dir : dirs) {
				// Recursing before adding means a directory's qualifying subdirectories are added
				// ahead of it, deepest first.
				scanFiles (list, dir, mainThreadHandler, fileListAdapter );
				final File[] paths = dir.listFiles();
				if (FilePathUtil.hasVisibleFiles(paths)) {
					list.add(dir);
					// Each find is posted to the main thread so the adapter is only touched there,
					// while the walk itself may run on another thread.
					mainThreadHandler.post(new AddFileToAdapterTask(fileListAdapter, dir));
				}
			}
		}
		return list;
	}

	public static String getMediaDirectoryPath(){
		return mediaDirectory.getPath();
	}

	public static File createImageFile() {

		File mediaDirectory = MediaFileUtils.mediaDirectory;
		File imageFile = null;
		
		// If the directory cannot be made, the method returns null. It only builds the path and
		// does not create the file.
		if (!mediaDirectory.exists()) {
			if (mediaDirectory.mkdirs()) {
				/* empty */
			} else {
				Logger.error("failed to create directory for media file");
				mediaDirectory = null;
			}
		}
		if (mediaDirectory != null) {
			final SimpleDateFormat timeStampFormat = new SimpleDateFormat( "yyyyMMdd_HHmmss");
			// The name is "IMG_" plus the current local time as yyyyMMdd_HHmmss, with a .jpg
			// extension.
			final String imageFileName = "IMG_" + timeStampFormat.format( new Date());
			final String imageFilePath = mediaDirectory.getPath() + File.separator + imageFileName + '.' + "jpg";
			imageFile = new File(imageFilePath);
		}
		
		return imageFile;
	}
	
	/**
	 * Creates and returns the first unused name file1, file2, and so on. For example, if file1.jpg
	 * and file2.jpg exist, it returns file3.jpg. Creating it claims the name, so two downloads at
	 * the same time never write into one file.
	 */
	public static File createMediaFile(final String mimeType) throws IOException {

		final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		int i = 1;
		String fileName = "file" + i;
		String filePath = ImageConfig.filesDir + "/" + fileName + "." + extension;
		File file = new File(filePath);
		// createNewFile returns false when the name is taken, so the loop tries the next number.
		// An I/O error ends the loop with an IOException.
		while (!file.createNewFile()) {
			i++;
			fileName = "file" + i;
			filePath = ImageConfig.filesDir + "/" + fileName + "." + extension;
			file = new File(filePath);
		}
		return file;
	}

	public static String getMimeType(final File file) {
		// The extension is the text after the last dot of the full path, lowercased, so
		// "Photo.JPG" looks up "jpg". MimeTypeMap returns null for an unknown extension.
		final String[] filePathSegments = file.getAbsolutePath().split("\\.");
		final String extension = filePathSegments[filePathSegments.length - 1].toLowerCase();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	public static void openFileChooser(final Fragment fragment) {
		final Intent intent = FilePathUtil.createPickIntent("image/*");
		final Context context = ChatApplication.getAppContext();
		try {
			// The system chooser is tried first. If no activity can take it, the app's own
			// FileChooserActivity opens instead, with the same request code, so one result handler
			// serves both.
			final Intent chooser = Intent.createChooser(intent, context.getString(R.string.choose_file));
			fragment.startActivityForResult(chooser, 524655436);
		} catch (final ActivityNotFoundException consumed) {
			final Intent activityIntent = new Intent(context, FileChooserActivity.class);
			fragment.startActivityForResult(activityIntent, 524655436);
		}
	}

}
