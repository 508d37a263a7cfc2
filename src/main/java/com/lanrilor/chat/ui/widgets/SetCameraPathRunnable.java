/*
 * Runs on the UI thread for CameraFileObserver and stores the observer's directory, a slash and
 * the created file name as the panel's camera file path.
 */
package com.lanrilor.chat.ui.widgets;

final class SetCameraPathRunnable implements Runnable {
    final CameraFileObserver observer;
    final String fileName;
    
    SetCameraPathRunnable(final CameraFileObserver observer, final String fileName) {
        this.observer = observer;
        this.fileName = fileName;
    }
    
    @Override
    public final void run() {
        observer.panel.cameraFilePath = observer.directory + "/" + fileName;
    }
}
