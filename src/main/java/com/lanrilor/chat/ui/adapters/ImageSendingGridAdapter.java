/*
 * Shows a grid of square, center-cropped thumbnails, one per file path in the data list. A bitmap
 * already in the shared LruCache under the path is shown at once; otherwise a BitmapLoadTask is
 * queued on the shared executor, and the status map passed to it keeps a path from being queued
 * twice.
 */
package com.lanrilor.chat.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.ui.widgets.SquareImageView;
import com.lanrilor.chat.util.ImageConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ImageSendingGridAdapter extends BaseAdapter {
	private List data;
	private Context context;
	private LruCache	 mThumbnailCache;
	private HashMap mCacheStatus; //Hashmap that stores whether or not the thumbnail is set.
	private ExecutorService mExecutorService;

	public ImageSendingGridAdapter(Context _context, List _data, final ExecutorService mExecutorService, LruCache	 mThumbnailCache) {
		context = _context;
		data = _data;
		this.mExecutorService = mExecutorService;
		this.mThumbnailCache = mThumbnailCache;
		// Sized from the data list, which must therefore be non-null.
		mCacheStatus =  new HashMap(data.size());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SquareImageView imageView;
		if (convertView == null) {
			imageView = new SquareImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (SquareImageView) convertView;
		}
		final String path = (String)data.get(position);
		// The path tag records which file a recycled view currently stands for.
		imageView.setTag(path);
		Bitmap scaled = (Bitmap) mThumbnailCache.get(path);
		if(scaled == null) {
			// Only the first bind of an uncached path queues a task; later binds find the marker
			// and queue nothing.
			if(mCacheStatus.get(path) == null) {
				mCacheStatus.put(path, true);
				FileTransfer fileTransfer = null;
				// A FileTransfer record is looked up only for paths containing
				// ImageConfig.filesDir; other paths pass null.
				if(path.contains(ImageConfig.filesDir)) {
					fileTransfer = FileTransfer.getByLocalUri(ChatApplication.getAppContext(), path);
				}

			// new Handler() binds to the thread calling getView, normally the UI thread.
			final BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(path, imageView, mThumbnailCache, new Handler(), mCacheStatus, fileTransfer);
			mExecutorService.execute(bitmapLoadTask);
			}
		} else {
			imageView.setImageBitmap(scaled);
		}
		return imageView;
	}

}
