package com.lanrilor.util;

/**
 * A device identity as the preferences store it (certificate and private key paths).
 */
public class IdentityCertificate extends DeviceIdentity {
    public final String certificate;
    public final String privateKey;

    public IdentityCertificate(String certificate, String privateKey) {
        super(certificate, privateKey);
        this.certificate = certificate;
        this.privateKey = privateKey;
    }
}
