package com.lanrilor.natives;

import com.lanrilor.core.LanriLorDevice;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's native library libcoredevice behind LanriLorDevice (a Robolectric
 * shadow): the library is not loaded, and the natives the app calls return values of this
 * stand-in's own. Nothing hidden is decoded.
 */
@Implements(value = LanriLorDevice.class, isInAndroidSdk = false)
public class ShadowLanriLorDevice {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** A seed of the stand-in's own for the name: the 32 hex digits of the name's MD5. */
    @Implementation
    protected static String getSeedValue(String src) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands back its argument as the salt. */
    @Implementation
    protected static String getDeviceSalt(String deviceUID) {
        return deviceUID;
    }
}
