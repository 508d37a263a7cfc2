/*
 * Hashing operations returning byte arrays; OpenSSLCryptUtil implements them over its native
 * wrapper.
 */
package com.lanrilor.crypto.openssl;

import java.io.File;

public interface OpenSSLDigester
{
    byte[] generateFileHash(File file, OpenSSLHashAlgorithms algorithm);
    byte[] generateSha1(byte[] tMsg);
    byte[] generateHmacSha1(byte[] text, byte[] key);
}
