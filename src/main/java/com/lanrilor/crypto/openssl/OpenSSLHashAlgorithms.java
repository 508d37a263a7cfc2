package com.lanrilor.crypto.openssl;

/**
 * Hash algorithms of the native file hash, with the algorithm name the native call takes.
 */
public enum OpenSSLHashAlgorithms {
    UNKNOWN_ALGORITHM(""),
    FIPS_SHA1_LEGACY("SHA-1");

    private final String algorithmName;

    OpenSSLHashAlgorithms(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public static String toAlgorithmName(OpenSSLHashAlgorithms algorithm) {
        return algorithm.algorithmName;
    }
}
