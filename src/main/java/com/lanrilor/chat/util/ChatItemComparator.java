package com.lanrilor.chat.util;

import com.lanrilor.chat.database.content.FileTransfer;

import java.util.Comparator;

final class ChatItemComparator implements Comparator {
	
	/**
	 * Sort objects in descending order for {@link FileTransfer} row id. 
	 */

	@Override
	public final int compare(final Object first, final Object second) {
		final FileTransfer file1 = (FileTransfer) first;
		final FileTransfer file2 = (FileTransfer) second;
		// Larger id sorts first. Equal ids compare as 0.
		final int compare = (file2.id > file1.id) ? 1 : ((file2.id < file1.id) ? -1 : 0);
		return compare;
	}
	
}
