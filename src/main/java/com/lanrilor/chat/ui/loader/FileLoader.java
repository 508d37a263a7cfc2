package com.lanrilor.chat.ui.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;

import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.ui.activity.FileChooserActivity;
import com.lanrilor.chat.ui.adapters.FileListAdapter;
import com.lanrilor.chat.util.FilePathUtil;
import com.lanrilor.chat.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists image files in mPath for the file chooser. At the external base path it also adds the
 * media directory. Inside the media directory it first lists the stored file transfers. A
 * FileLoaderObserver watches mPath while the loader is started.
 */
public class FileLoader extends AsyncTaskLoader {

    private String mPath;

    private List mData;

    private FileObserver mFileObserver;

    private Handler mHandler;

    private FileListAdapter mAdapter;

    private static final int FILE_OBSERVER_MASK = (FileObserver.CREATE |
            FileObserver.DELETE |
            FileObserver.DELETE_SELF |
            FileObserver.MODIFY |
            FileObserver.MOVE_SELF |
            FileObserver.MOVED_FROM |
            FileObserver.MOVED_TO);

    public FileLoader(Context context, Handler handler, String path, FileListAdapter adapter) {
        super(context);
        mPath = path;
        mAdapter = adapter;
        mHandler = handler;
    }

    /**
     * The raw supertype calls this Object overload, which forwards to the List<File> version.
     */
    public void deliverResult(Object data) {
        deliverResult((List<File>) data);
    }

    public void deliverResult(List<File> data) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            onReleaseResources(data);
            // A result that arrives after a reset is released and never cached.
            return;
        }
        List<File> oldData = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Releasing the old list stops the directory watcher. A started loader watches again at
        // once; otherwise onStartLoading creates a new one. Identical lists are skipped, so
        // redelivering the cache keeps the watcher running.
        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
            if (isStarted()) {
                mFileObserver = new FileLoaderObserver(this, mPath);
                mFileObserver.startWatching();
            }
        }
    }

    @Override
    public List loadInBackground() {

        Thread.currentThread().setName("File Loader Task");

        List<File> entries = new ArrayList<File>();

        File dir = new File(mPath);

        // At the external base path, scan the files and add the media directory.
        if (mPath.equalsIgnoreCase(FileChooserActivity.EXTERNAL_BASE_PATH)) {
            MediaFileUtils.scanFiles(entries, dir, mHandler, mAdapter);

            // Add the media directory.
            File mediaDirectory = MediaFileUtils.mediaDirectory;
            // File.equals compares paths, so the media directory is added only if the scan did not
            // already add it.
            if (!entries.contains(mediaDirectory)) {
                entries.add(mediaDirectory);
            }
        } else if (mPath.contains(MediaFileUtils.getMediaDirectoryPath())) {

            // Inside the media directory, list the stored file transfers.
            FileTransfer[] files = FileTransfer.getEncrypted();

            if (files != null) {
                Arrays.sort(files, FilePathUtil.transferComparator);
                for (FileTransfer transfer : files) {
                    try {
                        File file = new File(transfer.localUri);
                        // The same local path is listed only once, even if several transfers point
                        // at it.
                        if (!entries.contains(file)) {
                            entries.add(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // For every path, the directory's own files come after any special entries. They are
        // filtered and sorted first.
        File[] files = dir.listFiles(FilePathUtil.fileFilter);

        if (files != null) {
            Arrays.sort(files, FilePathUtil.fileComparator);
            for (File file : files) {
                // Keep only image files
                try {
                    // Only the top-level MIME type is checked: "image/png" gives "image". Files
                    // whose type cannot be worked out are skipped.
                    String mediaType =
                            MediaFileUtils.getMimeType(file).split("/")[0];
                    if (mediaType.equals("image")) {
                        entries.add(file);
                    }
                } catch (Exception e) {
                }
            }
        }

        return entries;
    }

    @Override
    public void onCanceled(Object data) {
        onCanceled((List<File>) data);
    }

    public void onCanceled(List<File> data) {
        super.onCanceled(data);
        onReleaseResources(data);

    }

    /**
     * Only the observer is released. The file list holds nothing that needs closing.
     */
    protected void onReleaseResources(List<File> data) {
        // Stop watching the directory.
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
            mFileObserver = null;
        }
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the
        // loaded files.
        if (mData != null) {
            onReleaseResources(mData);
            mData = null;
        }
    }

    /**
     * Delivers the cached file list if there is one, starts watching the directory
     * and loads the file list when it has changed or was never loaded.
     */
    @Override
    protected void onStartLoading() {

        if (mData != null) {
            deliverResult(mData);
        }

        if (mFileObserver == null) {
            // The observer is created once and reused across stop and start until a release drops
            // it.
            mFileObserver = new FileLoaderObserver(this, mPath);
        }

        // Watching starts before the load, so changes made during the load still mark the content
        // as changed.
        mFileObserver.startWatching();

        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

}
