/*
 * Carries the outcome of a bitmap lookup: either a loaded Bitmap, or a BitmapResultEnum status,
 * and for the not-downloaded case the Wi-Fi, automatic-download and multimedia settings that went
 * with it.
 */
package com.lanrilor.chat.ui.bitmap;

import android.graphics.Bitmap;

import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums.MultimediaEnum;

public class BitmapResult {

    public BitmapResultEnum value;
    public Bitmap bitmap;
    public long mFileTransferId;
    public boolean isConnectedToWifi;
    public boolean isAutomaticDownloadsEnabled;
    public MultimediaEnum multimediaSetting;

    /**
     * Leaves value null; only the other two constructors set a status.
     */
    public BitmapResult(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapResult(final BitmapResultEnum bitmapResultEnum) {
        this.value = bitmapResultEnum;
    }

    public BitmapResult(final boolean isConnectedToWifi, final boolean isAutomaticDownloadsEnabled, final MultimediaEnum multimediaSetting) {
        // Always marks the result IS_NOT_DOWNLOADED, and the bitmap stays null.
        this.value = BitmapResultEnum.IS_NOT_DOWNLOADED;
        this.isConnectedToWifi = isConnectedToWifi;
        this.isAutomaticDownloadsEnabled = isAutomaticDownloadsEnabled;
        this.multimediaSetting = multimediaSetting;
    }

    public void setFileTransferId(final long id) {
        mFileTransferId = id;
    }
}
