/*
 * Declares a final class with no members beyond the default constructor.
 */
package com.lanrilor.chat;

public final class UnusedHolder {
}
