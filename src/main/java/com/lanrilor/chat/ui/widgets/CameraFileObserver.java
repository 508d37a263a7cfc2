/*
 * Watches a path for file creation and, for each created name other than ".probe", posts a
 * SetCameraPathRunnable to the fragment's activity, so the panel's camera path is set on the UI
 * thread rather than on the observer's own thread.
 */
package com.lanrilor.chat.ui.widgets;

import android.os.FileObserver;

final class CameraFileObserver extends FileObserver {
    final MessageInputPanel panel;
    final String directory;
    
    CameraFileObserver(final MessageInputPanel panel, final String path, final String directory) {
        super(path);
        
        this.panel = panel;
        this.directory = directory;
    }
    
    @Override
    public final void onEvent(int event, String path) {
        // Only react to files created in the watched folder, ignoring the ".probe" file.
        if (event == CREATE) {
            if (!path.equals(".probe")) {
                panel.mFragment.getActivity().runOnUiThread(new SetCameraPathRunnable(this, path));
            }
        }
    }
}
