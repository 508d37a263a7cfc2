/*
 * Loads one thumbnail bitmap and hands it to the UI thread. If a FileTransfer is given, its stored
 * thumbnail bytes are decoded; otherwise the key is scaled and decoded as a preview. The outcome
 * is recorded in loadResults under the key. A successful bitmap is also cached under the key, and
 * a BitmapDisplayRunnable is posted to the handler. That runnable shows the bitmap only if the
 * view still exists and is still tagged with this key.
 */
package com.lanrilor.chat.ui.adapters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.util.BitmapUtil;
import com.lanrilor.chat.util.BitmapUtil.QualityType;
import com.lanrilor.chat.util.ImageConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class BitmapLoadTask implements Runnable {
    private final Handler handler;
    final String key;
    Bitmap bitmap;
    private final LruCache cache;
    /**
     * Weak, so a pending load does not keep a scrolled-away view alive; BitmapDisplayRunnable
     * reads it.
     */
    final WeakReference viewRef;
    private FileTransfer transfer;
    private HashMap loadResults;

    public BitmapLoadTask(String key, ImageView view, LruCache cache, Handler handler,
        HashMap loadResults, FileTransfer transfer) {
        super();
        this.key = key;
        this.viewRef = new WeakReference(view);
        this.cache = cache;
        this.handler = handler;
        this.loadResults = loadResults;
        this.transfer = transfer;
    }

    @Override
    public final void run() {
        // With a transfer present, only its thumbnail is used, and a null thumbnail ends as a
        // failed load.
        if (transfer != null) {
            if (transfer.thumbnail != null) {
                bitmap = BitmapUtil.decodeBitmap(transfer.thumbnail);
            }
        } else {
            bitmap = BitmapUtil.decodeBitmap(BitmapUtil.decodeScaledFile(this.key,
                ImageConfig.thumbnailSize, QualityType.PREVIEW));
        }

        // Failures are recorded as false but are neither cached nor posted, so the view keeps
        // whatever it showed.
        if (bitmap == null) {
            loadResults.put(this.key, Boolean.valueOf(false));
        } else {
            loadResults.put(this.key, Boolean.valueOf(true));
            cache.put(key, bitmap);
            handler.post(new BitmapDisplayRunnable(this));
        }


    }
}
