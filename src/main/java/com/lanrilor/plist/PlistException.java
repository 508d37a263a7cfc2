package com.lanrilor.plist;

/**
 * A plist dictionary lacks a key that was asked for.
 */
public class PlistException extends Exception {
    public PlistException(String message) {
        super(message);
    }
}
