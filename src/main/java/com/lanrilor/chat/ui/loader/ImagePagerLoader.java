/*
 * Loads every FileTransfer stored for one conversation id on a background thread and caches the
 * array in mFileTransfers. A non-null result that arrives after reset is discarded. Otherwise the
 * result replaces the cache and is delivered only while the loader is started. onStartLoading
 * redelivers the cached array and forces a load when content changed or nothing is cached. onReset
 * cancels the load and clears the cache.
 */
package com.lanrilor.chat.ui.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.lanrilor.chat.database.content.FileTransfer;

public class ImagePagerLoader extends AsyncTaskLoader<FileTransfer[]> {

    public static int LOADER_ID = 5;
    private long mConversationId;
    FileTransfer[] mFileTransfers;

    public ImagePagerLoader(Context context, long conversationId) {
        super(context);
        mConversationId = conversationId;
    }

    @Override
    public void deliverResult(FileTransfer[] list) {
        if (isReset()) {
            // An async query came in while the loader is reset
            if (list != null) {
                return;
            }
        }
        FileTransfer[] oldList = mFileTransfers;
        mFileTransfers = list;

        if (isStarted()) {
            super.deliverResult(list);
        }
    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }

    @Override
    public FileTransfer[] loadInBackground() {
        Thread.currentThread().setName("Image Pager Loader Task");
        FileTransfer[] fileTransfers;
        // The lookup's return value is the result as is; a null result leaves mFileTransfers null,
        // so the next start loads again.
        fileTransfers = FileTransfer.getByConversationId(mConversationId);
        return fileTransfers;
    }

    @Override
    public void onCanceled(FileTransfer[] data) {
        // result no longer valid
        super.onCanceled(null);
    }

    @Override
    protected void onReset() {
        onStopLoading();

        if (mFileTransfers != null) {
            mFileTransfers = null;
        }
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        if (mFileTransfers != null) {
            deliverResult(mFileTransfers);
        }
        if (takeContentChanged() || mFileTransfers == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
        super.onStopLoading();
    }
}
