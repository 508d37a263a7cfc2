package com.lanrilor.chat.crypto;

/**
 * The initialization-on-demand holder pattern.
 */
final class RsaCipherHolder {
    static final RsaCipher instance = new RsaCipher((byte) 0);
}
