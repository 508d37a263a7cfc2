/*
 * Binds File items to recycled row views and keeps the thumbnail view in a holder stored in the
 * row's tag. Each thumbnail ImageView is tagged with its file's absolute path, which is also the
 * cache key. On a cache miss a placeholder icon is set, and for plain files a
 * FileThumbnailRunnable is posted through the main-thread handler with a weak reference to the
 * view.
 */
package com.lanrilor.chat.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Rows of the file chooser: a thumbnail and the name of each file or directory. A file's
 * thumbnail is loaded in the background and cached under its path.
 */
public class FileListAdapter extends ArrayAdapter<File> {
    static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    /**
     * Each adapter builds its own cache, so thumbnails are cached per adapter and are not shared
     * with other lists.
     */
    final LruCache mImageCache = ChatApplication.createMemoryCache();
    private final Handler mHandler = new Handler();

    public FileListAdapter(Context context) {
        super(context, 0);
    }

    /** Replaces the rows with the loaded files. */
    public void setListItems(List<File> files) {
        // With auto-notify off, clear and addAll do not each fire a change. The single
        // notifyDataSetChanged at the end redraws once and switches auto-notify back on. A null
        // list leaves the adapter empty.
        setNotifyOnChange(false);
        clear();
        if (files != null) {
            addAll(files);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_file, parent, false);
            holder = new FileListViewHolder(this, (byte) 0);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (FileListViewHolder) convertView.getTag();
        }
        File file = getItem(position);
        ((TextView) convertView.findViewById(R.id.label)).setText(file.getName());
        String tag = file.getAbsolutePath();
        // Set on every bind, because a recycled view still carries the previous file's path.
        holder.thumbnail.setTag(tag);
        Bitmap cached = (Bitmap) mImageCache.get(tag);
        if (cached != null) {
            holder.thumbnail.setImageBitmap(cached);
        } else {
            // The placeholder is set first so that a recycled row never keeps showing another
            // file's image.
            holder.thumbnail.setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
            if (!file.isDirectory()) {
                // Directories never get a thumbnail load. The weak reference does not keep the
                // view alive if the row goes away before the load runs.
                mHandler.post(new FileThumbnailRunnable(this, new WeakReference(holder.thumbnail), tag, file));
            }
        }
        return convertView;
    }
}
