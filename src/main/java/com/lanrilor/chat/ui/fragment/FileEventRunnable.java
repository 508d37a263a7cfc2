/*
 * Joins a PathFileObserver's directory path and a reported file name with a slash and hands the
 * full path to the settings fragment's cropImage.
 */
package com.lanrilor.chat.ui.fragment;

final class FileEventRunnable implements Runnable {
	
	final String fileName;
	final PathFileObserver observer;
	
	FileEventRunnable(final PathFileObserver observer, final String fileName) {
		this.observer = observer;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		final String pathAndFile = this.observer.filePath + "/" + this.fileName;
		this.observer.fragment.cropImage(pathAndFile);
	}

}
