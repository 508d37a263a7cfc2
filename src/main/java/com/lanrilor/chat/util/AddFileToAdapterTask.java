package com.lanrilor.chat.util;

import com.lanrilor.chat.ui.adapters.FileListAdapter;

import java.io.File;

/**
 * Task for adding a new File instance to an adapter.
 * Used so handling of {@link FileListAdapter} occurs
 * on the main application thread.
 */

final class AddFileToAdapterTask implements Runnable {

	final FileListAdapter adapter;
	final File file;

	AddFileToAdapterTask(final FileListAdapter adapter, final File file) {
			this.adapter = adapter;
			this.file = file;
	}

	/**
	 * Skips the add when no adapter was given. scanFiles posts this to the main thread.
	 */
	@Override
	public final void run() {
			if (this.adapter != null) {
				this.adapter.add(this.file);
			}
	}

}
