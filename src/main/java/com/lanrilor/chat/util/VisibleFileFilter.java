package com.lanrilor.chat.util;

import java.io.File;
import java.io.FileFilter;

final class VisibleFileFilter implements FileFilter {

	/* Tests if a specified file should be included in a file list */
	@Override
	public final boolean accept(final File file) {
		final String fileName = file.getName();
		// Accepts regular files whose name does not start with a dot. Directories are rejected.
		return (file.isFile() && (!fileName.startsWith(".")));
	}
	
}
