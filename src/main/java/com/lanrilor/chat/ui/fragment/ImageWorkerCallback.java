/*
 * Delivers a bitmap job result to an image fragment: a decoded bitmap goes to setImageBitmap with
 * the transfer id as a string, and an IS_IN_PROGRESS result without a bitmap goes to
 * showInProgress.
 */
package com.lanrilor.chat.ui.fragment;

import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.chat.ui.bitmap.BitmapWorkerCallback;

import java.lang.ref.WeakReference;

final class ImageWorkerCallback implements BitmapWorkerCallback {
    final ImageFragment fragment;

    ImageWorkerCallback(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWorkFinished(BitmapResult bitmapResult, WeakReference imageCacheReference, WeakReference
            fragmentReference) {
        if (null != bitmapResult.bitmap) {
            this.fragment.setImageBitmap(imageCacheReference, fragmentReference, bitmapResult.bitmap, String.valueOf(bitmapResult.mFileTransferId));
            // Clearing the field drops the result's own reference once the fragment has the
            // bitmap.
            bitmapResult.bitmap = null;
        } else {
            // Other values without a bitmap are ignored.
            switch (bitmapResult.value) {
                case IS_IN_PROGRESS:
                    this.fragment.showInProgress(bitmapResult, imageCacheReference, fragmentReference);
                    break;
            }
        }
    }
}
