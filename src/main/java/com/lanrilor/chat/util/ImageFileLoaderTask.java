/*
 * Loads a thumbnail-sized preview bitmap for a file on a background thread and shows it in an
 * ImageView on the main thread. Files directly inside ImageConfig.filesDir are decoded from the
 * thumbnail stored with their FileTransfer row, which is found by absolute path. Other files are
 * scaled from their own content. The result is stored in the shared LruCache under the given key,
 * and a cache hit skips decoding.
 */
package com.lanrilor.chat.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ImageFileLoaderTask extends AsyncTask {

	/**
	 * Held weakly so a pending task does not keep the view alive. It is null when no view was
	 * given, and then onPostExecute neither shows nor caches the bitmap.
	 */
	private WeakReference viewRef;
	volatile LruCache cache;
	File file;
	private String key;

	public ImageFileLoaderTask(final LruCache cache, final ImageView imageView, 
			final File file, final String imageKey) {
		if (imageView != null) {
			this.viewRef = new WeakReference(imageView);
		}
		this.cache = cache;
		this.file = file;
		this.key = imageKey;
	}

	/**
	 * Loads a preview bitmap for the file unless the cache already holds one.
	 */

	private Bitmap loadBitmap() {
		Thread.currentThread().setName("File Loader Task");
		Bitmap bitmap = (Bitmap) this.cache.get(this.key);
		
		if ((this.cache != null) && bitmap == null) {
			try {
				if (this.file.getParent().equals(ImageConfig.filesDir)) {
					/* Query for thumbnail in DB */
					final FileTransfer chatFile = FileTransfer.getByLocalUri(ChatApplication.getAppContext(), this.file.getAbsolutePath());
					final byte[] preDecode = BitmapUtil.decodeScaledBytes(chatFile.thumbnail, ImageConfig.thumbnailSize, BitmapUtil.QualityType.PREVIEW);
					bitmap = BitmapUtil.decodeBitmap(preDecode);
				} else {
					/* Scale the file itself */
					final byte[] preDecode = BitmapUtil.decodeScaledFile(this.file.getAbsolutePath(), ImageConfig.thumbnailSize, BitmapUtil.QualityType.PREVIEW);
					bitmap = BitmapUtil.decodeBitmap(preDecode);
				}
			} catch (final Exception e) {
				// Any failure is logged and leaves bitmap null, so onPostExecute shows and caches
				// nothing.
				Logger.error("Image File Loader Task Failed", e);
			}
		}

		return bitmap;
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		return loadBitmap();
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		final Bitmap bitmap = (Bitmap) obj;

		if ((bitmap != null) && this.viewRef != null) {
			final ImageView imageView = (ImageView) this.viewRef.get();

			if (imageView != null) {
				// The view's tag must still equal this key. A view that was reused for another
				// file in the meantime keeps its newer image.
				if (imageView.getTag().equals(this.key)) {
					imageView.setImageBitmap(bitmap);
				}
			}
			
			// Checked again because another task may have cached this key while this one was
			// decoding.
			if ((this.cache != null) && this.cache.get(this.key) == null) {
				this.cache.put(this.key, bitmap);
			}
		}
	}
	
}
