/*
 * A HashMap whose put and putAll throw UnsupportedOperationException, so entries can't be added
 * through those two methods.
 */
package com.lanrilor.chat.database.provider;

import java.util.HashMap;
import java.util.Map;

public class ProjectionMap extends HashMap {
	@Override
	public Object put(Object key, Object value) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void putAll(Map map) {
		throw new UnsupportedOperationException();
	}
}
