/*
 * Loads each font asset path once and keeps the resulting Typeface for later calls, with every
 * lookup synchronized on the cache.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {
    private static final Hashtable cache = new Hashtable();
    
    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                // If loading throws, nothing is cached, so a later call tries again.
                Typeface t = Typeface.createFromAsset(c.getAssets(),
                        assetPath);
                cache.put(assetPath, t);
            }
            return (Typeface) cache.get(assetPath);
        }
    }
}
