package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.lang.CryptoException;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Wraps a secure channel configuration so that message bytes received over
 * the secure channel can be decrypted and their signature verified.
 */
public final class SecureMessageCodec {

    /**
     * The current secure channel configuration.
     */
    SecureChannelConfig config;

    /**
     * Initializes a new {@link SecureMessageCodec} with the given
     * {@link SecureChannelConfig configuration}.
     * 
     * @param secureChannelConfig The secure channel configuration to use for
     *            this codec.
     */
    public SecureMessageCodec(SecureChannelConfig secureChannelConfig) {
        config = secureChannelConfig == null ? new SecureChannelConfig() : secureChannelConfig;
    }

    /**
     * Gets whether this is configured to use signing and encryption and is
     * configured correctly.
     * 
     * @return whether this codec is signing and encrypting data.
     */
    public final boolean isSignAndEncrypt() {
        return config.isReady() && (config.getSecurityLevel() == SecurityLevel.SIGN_AND_ENCRYPT);
    }

    /**
     * Trys to decrypt the given message and then verify its signature.
     * 
     * @param message The message to decrypt and verify.
     * @return the decrypted message.
     */
    public final byte[] verifyAndDecrypt(byte[] message) throws CryptoException {
        if (!config.isReady()) {
            return new byte[0];
        }

        byte[] encrypted = null;
        byte[] verified = null;
        File pkey = new File(config.getDeviceIdentity().privateKeyPath);

        if (message != null && message.length > 0 && pkey.exists()) {
            OpenSSLCryptUtil.getInstance();
            encrypted = OpenSSLCryptUtil.decryptEnvelopedCms(message, config.getDeviceIdentity().privateKeyPath,
                LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
        }
        File rootCert = null;
        try {
            rootCert = OpenSSLCryptUtil.exportRootCertificate();
            File serverCert = new File(config.getServerCertPath());

            if (encrypted != null && encrypted.length > 0 && rootCert.exists() && serverCert.exists()) {
                OpenSSLCryptUtil.getInstance();
                verified = OpenSSLCryptUtil.verifySignature(encrypted, config.getServerCertPath(), rootCert.getAbsolutePath());
            }
            Logger.debug("aw_Verify_Signature_And_Get_Message: Message decrypted.");
        } catch (IOException e) {
            Logger.debug("aw_Verify_Signature_And_Get_Message: Root certificate export failed: " + e.getMessage());
        }
        return verified;
    }
}
