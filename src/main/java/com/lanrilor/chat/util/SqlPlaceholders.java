package com.lanrilor.chat.util;

public final class SqlPlaceholders {
	
	/**
	 * Builds a SQL query placeholder String of a certain length using "?"
	 * 
	 * @param numberOfPlaceholders The number of placeholders you want.
	 * @return The SQL query placeholder String.
	 *         i.e. (?,?,?,?)
	 */
	
	public static String buildPlaceholders(final int numberOfPlaceholders) {
		String placeholdersToReturn;
		// Zero or a negative count gives "()".
		if (numberOfPlaceholders <= 0) {
			placeholdersToReturn = "()";
		} else {
			final StringBuilder builder = new StringBuilder("(");
			// Appends n-1 "?," and then a closing "?)". For example, 3 gives "(?,?,?)".
			for (int i = 1; i < numberOfPlaceholders; i++) {
				builder.append("?,");
			}
			builder.append("?)");
			placeholdersToReturn = builder.toString();
		}
		return placeholdersToReturn;
	}

}
