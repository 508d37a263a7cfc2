package com.lanrilor.crypto.openssl;

/**
 * Outcome of loading the native crypto libraries.
 */
public enum LibLoadState {
    ARMV7_SUCCESS,
    ARMV7_FAILURE,
    OPENSSL_SUCCESS,
    OPENSSL_FAILURE,
    LIB_LOAD_EXCEPTION
}
