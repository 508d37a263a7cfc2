// Stand-in for simplecropimage's Util (obfuscated as eu.janmuller.android.simplecropimage.v, not served).
package eu.janmuller.android.simplecropimage;

import java.io.Closeable;

public final class v {
    /** Closes the stream, ignoring null and any failure. */
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
