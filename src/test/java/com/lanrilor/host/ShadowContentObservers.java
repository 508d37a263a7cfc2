/*
 * Mirrors each registered observer and its URI in a static map alongside Robolectric's own
 * registry, so notifyChange can add the ancestor delivery Robolectric skips. Register and
 * unregister call the superclass first, then update the map. notifyChange lets the superclass
 * deliver as usual, then dispatches to each other observer on the same authority whose path lies
 * below the changed one. The map is static and outlives a test, so the resetter must clear it
 * along with Robolectric's state.
 */
package com.lanrilor.host;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Android tells an observer of a change to its URI's ancestors too ("content://a/b" reaches the observer of
 * "content://a/b/ui/5"; ContentResolver.registerContentObserver); Robolectric only of its URI and its descendants.
 */
@Implements(ContentResolver.class)
public class ShadowContentObservers extends ShadowContentResolver {
    /**
     * Keyed by observer, so registering the same observer again replaces its URI; iterating a
     * ConcurrentHashMap does not throw if a dispatched observer registers or unregisters
     * meanwhile.
     */
    private static final Map<ContentObserver, Uri> observers = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        super.registerContentObserver(uri, notifyForDescendants, observer);
        observers.put(observer, uri);
    }

    @Implementation
    @Override
    protected void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer, int userHandle) {
        super.registerContentObserver(uri, notifyForDescendants, observer, userHandle);
        observers.put(observer, uri);
    }

    @Implementation
    @Override
    protected void unregisterContentObserver(ContentObserver observer) {
        super.unregisterContentObserver(observer);
        observers.remove(observer);
    }

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver origin, int flags) {
        super.notifyChange(uri, origin, flags);
        for (Map.Entry<ContentObserver, Uri> entry : observers.entrySet()) {
            Uri observed = entry.getValue();
            if (entry.getKey() != origin && uri.getAuthority() != null && uri.getAuthority().equals(observed.getAuthority())
                    && observed.getPath() != null && observed.getPath().startsWith(uri.getPath() + "/")) {
                // Delivered as not a self-change, carrying the changed URI rather than the
                // observed one.
                entry.getKey().dispatchChange(false, uri);
            }
        }
    }

    @Resetter
    public static void reset() {
        // Clears Robolectric's registry and this map together so neither keeps observers from a
        // finished test.
        ShadowContentResolver.reset();
        observers.clear();
    }
}
