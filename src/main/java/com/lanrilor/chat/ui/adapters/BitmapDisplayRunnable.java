package com.lanrilor.chat.ui.adapters;

import android.widget.ImageView;

/**
 * Runs on the handler's thread and sets the bitmap the loader decoded.
 */
final class BitmapDisplayRunnable implements Runnable {
    final BitmapLoadTask loader;

    BitmapDisplayRunnable(BitmapLoadTask loader) {

        this.loader = loader;
    }

    @Override
    public final void run() {
        ImageView mImageView = (ImageView) loader.viewRef.get();
        // Does nothing if the view has already been collected or now shows another item.
        if (mImageView != null && loader.key.equals(mImageView.getTag())) {
            mImageView.setImageBitmap(loader.bitmap);
        }
    }
}
