/*
 * Argument checks that throw IllegalArgumentException rather than NullPointerException on a bad
 * argument.
 */
package com.lanrilor.core;

/**
 * A preconditions validation library.
 */
public final class Preconditions {
	
	public static void requireNonNull(Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException("Argument can not be null.");
		}
	}
	
	/**
	 * Null fails first with the null message; a string of only spaces passes.
	 */
	public static void requireNonEmpty(String str) {
		requireNonNull(str);
		if (str.equals("")) {
			throw new IllegalArgumentException("Argument can not be empty.");
		}
	}
}
