package com.lanrilor.crypto.openssl;

/**
 * The native crypto libraries could not be loaded; carries the load state.
 */
public class OpenSSLLoadException extends Exception {
    public OpenSSLLoadException(LibLoadState state) {
        super("OpenSSL libraries not loaded: " + state);
    }
}
