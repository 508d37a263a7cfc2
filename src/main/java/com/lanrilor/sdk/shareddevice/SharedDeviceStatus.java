package com.lanrilor.sdk.shareddevice;

/**
 * SharedDeviceStatus of a shared device as the agent hands it over in JSON (read with Gson).
 */
public class SharedDeviceStatus {
}
