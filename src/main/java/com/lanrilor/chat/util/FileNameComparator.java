/*
 * Orders files by name, ignoring case, in reverse alphabetical order: the second name is compared
 * to the first, so "b" sorts before "a".
 */
package com.lanrilor.chat.util;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

	@Override
	public final int compare(final Object first, final Object second) {
		final File o1 = (File) first;
		final File o2 = (File) second;
		final String lower1 = o2.getName().toLowerCase();
		final String lower2 = o1.getName().toLowerCase();
		return lower1.compareTo(lower2);
	}

}
