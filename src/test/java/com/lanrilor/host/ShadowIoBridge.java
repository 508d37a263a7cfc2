package com.lanrilor.host;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * IoBridge closes a descriptor by moving its int out of java.io.FileDescriptor, which Java 17 keeps closed to
 * Robolectric (BitmapFactory.decodeFile fails on it): the JDK closes it, as a stream on it does.
 */
@Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
public class ShadowIoBridge {

    @Implementation
    protected static void closeAndSignalBlockedThreads(FileDescriptor fd) throws IOException {
        if (fd != null && fd.valid()) {
            new FileInputStream(fd).close();
        }
    }
}
