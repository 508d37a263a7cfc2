package com.lanrilor.util;

/**
 * The device's secure-channel identity: paths of its certificate and of its wrapped private key.
 */
public class DeviceIdentity {
    public final String certificatePath;
    public final String privateKeyPath;

    public DeviceIdentity(String certificatePath, String privateKeyPath) {
        this.certificatePath = certificatePath;
        this.privateKeyPath = privateKeyPath;
    }
}
