package com.lanrilor.lang;

/**
 * A cryptographic operation failed.
 */
public class CryptoException extends Exception {
}
