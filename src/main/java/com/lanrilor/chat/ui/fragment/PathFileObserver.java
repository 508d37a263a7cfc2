/*
 * Watches the path given to FileObserver and, for each event with code 256 whose name is not
 * ".probe", runs a FileEventRunnable on the UI thread to crop that file.
 */
package com.lanrilor.chat.ui.fragment;

import android.os.FileObserver;

final class PathFileObserver extends FileObserver {
	
	final String filePath;
	final SettingsFragment fragment;
	
	PathFileObserver(final SettingsFragment fragment, final String spath, final String filePath) {
		super(spath);
		this.fragment = fragment;
		this.filePath = filePath;
	}
	
	@Override
	public final void onEvent(final int event, final String path) {
		// FileObserver delivers events on its own background thread, so the crop is sent to the UI
		// thread; the event must equal 256 exactly, not merely include it.
		if ((event == 256) && (!path.equals(".probe")))
			this.fragment.getActivity().runOnUiThread(new FileEventRunnable(this, path));
	}

}
