package com.lanrilor.chat.ui.bitmap;

import java.lang.ref.WeakReference;

/**
 * Callback for an executed bitmap worker
 */
public interface BitmapWorkerCallback {

    /**
     * Called when the bitmap work has finished, so the view calling it
     * can retrieve the results of the downloaded image.
     * @param result : A Bitmap Result containing all the information about the tiny image
     * @param imageView : The image view of the message bubble : it contains the tiny image
     * @param adapter : The adapter
     */
    public void onWorkFinished(BitmapResult result, WeakReference imageView, WeakReference adapter);
}
