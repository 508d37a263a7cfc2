package com.lanrilor.chat.ui;

import android.graphics.Bitmap;

/**
 * An object wrapper around a bitmap and an optional link.
 */
public class BitmapAndLink
{
    public Bitmap bitmap;
    public String link; // optional

    /**
     * Leaves link null; use the two-argument form to attach one.
     */
    public BitmapAndLink(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public BitmapAndLink(Bitmap bitmap, String link)
    {
        this.bitmap = bitmap;
        this.link = link;
    }
}
