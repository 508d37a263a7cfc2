package com.lanrilor.chat.database.provider;

/**
 * RuntimeException that is thrown if the row provider is unavailable.
 */

public class ProviderUnavailableException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
