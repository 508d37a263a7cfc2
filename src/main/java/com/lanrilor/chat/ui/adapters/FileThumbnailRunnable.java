/*
 * Starts an ImageFileLoaderTask for one image file on the adapter's shared executor, using the
 * adapter's image cache. It does so only when the target view still exists and its tag still
 * equals the expected tag, so a recycled row is not given another item's image.
 */
package com.lanrilor.chat.ui.adapters;

import android.widget.ImageView;

import com.lanrilor.chat.util.ImageFileLoaderTask;

import java.io.File;
import java.lang.ref.WeakReference;

final class FileThumbnailRunnable implements Runnable {
    final FileListAdapter adapter;
    final String expectedTag;
    final File imageFile;
    final WeakReference viewRef;

    FileThumbnailRunnable(FileListAdapter adapter, WeakReference viewRef, String expectedTag,
        File imageFile) {
        this.adapter = adapter;
        this.viewRef = viewRef;
        this.expectedTag = expectedTag;
        this.imageFile = imageFile;
    }

    @Override
    public final void run() {
        final ImageView imageView = (ImageView) viewRef.get();
        if (imageView != null && imageView.getTag().equals(expectedTag)) {
            new ImageFileLoaderTask(adapter.mImageCache, imageView, imageFile, expectedTag)
                    .executeOnExecutor(FileListAdapter.executor);
        }
    }
}
