package com.lanrilor.chat.net.endpoint.dto;

import com.lanrilor.chat.ChatApplication;

/**
 * Body of the device registration POST: this device's id and PEM public key.
 */
public class DeviceInfo {
    public String deviceId = ChatApplication.getDeviceUid();
    public String publicKey;

    public DeviceInfo(String publicKey) {
        this.publicKey = publicKey;
    }
}
