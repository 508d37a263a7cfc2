package com.lanrilor.chat.ui.loader;

import android.os.FileObserver;

/**
 * FileObserver for the FileLoader.
 */
final class FileLoaderObserver extends FileObserver {

    final FileLoader loader;

    /**
     * This mask matches FILE_OBSERVER_MASK in FileLoader, so the two must change together.
     */
    FileLoaderObserver(FileLoader l, String path) {
        super(path, FileObserver.CREATE |
                FileObserver.DELETE |
                FileObserver.DELETE_SELF |
                FileObserver.MODIFY |
                FileObserver.MOVE_SELF |
                FileObserver.MOVED_FROM |
                FileObserver.MOVED_TO);
        loader = l;
    }

    /**
     * Called on the FileObserver's own thread. Every event type in the mask triggers the same
     * reload flag.
     */
    @Override
    public final void onEvent(int event, String path) {
        // Any change in the watched directory marks the loader's content as changed.
        loader.onContentChanged();
    }

}
