/*
 * Starts the image pager loader with the fragment as its callbacks and then updates the action
 * bar, or does nothing if the fragment is no longer attached.
 */
package com.lanrilor.chat.ui.fragment;

import com.lanrilor.chat.ui.loader.ImagePagerLoader;

final class ImageLoaderInitRunnable implements Runnable {
    final ImagePagerFragment fragment;

    ImageLoaderInitRunnable(ImagePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.getLoaderManager().initLoader(ImagePagerLoader.LOADER_ID, null, fragment);
        fragment.updateActionbar();

    }
}
