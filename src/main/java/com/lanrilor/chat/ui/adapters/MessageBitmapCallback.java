/*
 * Receives finished bitmap work for a message row and routes it to the adapter. A loaded bitmap is
 * set on the row. Without a bitmap, the result value chooses between the in-progress view and the
 * download icon. Every non-null result is then stored in the adapter's bitmapResults by file
 * transfer id. The two weak references are passed through unchanged to the adapter's display
 * methods.
 */
package com.lanrilor.chat.ui.adapters;

import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.chat.ui.bitmap.BitmapWorkerCallback;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;

final class MessageBitmapCallback implements BitmapWorkerCallback {
    final MessageListAdapter adapter;

    MessageBitmapCallback(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onWorkFinished(BitmapResult result,
        WeakReference holderRef,
        WeakReference selfRef) {
        if (result != null) {
            // The tag a row must still carry is the transfer id as text; for example, id 42 gives
            // "42".
            String expectedTag = String.valueOf(result.mFileTransferId);
            if (result.bitmap != null) {
                Logger.info("Loading Image Success: " + expectedTag);
                adapter.setImageBitmap(holderRef, selfRef, result.bitmap,
                    expectedTag, false);
                // Cleared after handing the bitmap over, so the result stored below in
                // bitmapResults no longer refers to it.
                result.bitmap = null;
            } else {
                switch (result.value) {
                    case IS_IN_PROGRESS:
                        adapter.showInProgress(result, holderRef,
                            selfRef, expectedTag);
                        break;
                    case IS_NOT_DOWNLOADED:
                    case IS_NOT_AN_IMAGE:
                        adapter.showDownloadIcon(result, holderRef,
                                selfRef, expectedTag);
                        break;
                    // Any other value leaves the row as it is, but the result is still stored.
                    default:
                        break;
                }
            }
        }
        // Results without a bitmap are stored too, keyed by transfer id.
        if (result != null && adapter.bitmapResults != null) {
            adapter.bitmapResults.put(result.mFileTransferId, result);
        }
    }
}
