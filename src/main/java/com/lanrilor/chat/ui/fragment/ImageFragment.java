/*
 * Shows one file transfer's image full screen, loading it through an ImageLoadTask on the
 * activity's executor unless a cached bitmap is already present. The image view is tagged with the
 * transfer id, and setImageBitmap and showInProgress touch the view only while that tag still
 * matches, so a late result cannot overwrite a view bound to another transfer. Decoded bitmaps go
 * into an optional LruCache under "file_transfer_fullscreen" plus the id, the same key
 * onCreateView reads. The cache must be supplied through setImageCache before the view is created
 * and is dropped in onDestroyView.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.chat.ui.bitmap.BitmapWorkerCallback;
import com.lanrilor.chat.ui.widgets.TouchImageView;
import com.lanrilor.chat.util.BitmapUtil.QualityType;
import com.lanrilor.chat.util.ImageLoadTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class ImageFragment extends Fragment {
    private LruCache mImageCache;
    /**
     * Read from the fragment arguments in onCreate; -1 when no arguments were given.
     */
    private long mTransferId;

    private BitmapWorkerCallback mCallback = new ImageWorkerCallback(this);

    public static ImageFragment newInstance(long fileTransferId) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("file_transfer", fileTransferId);
        imageFragment.setArguments(arguments);
        return imageFragment;
    }

    /**
     * Weak references leave the views free to be collected; the bitmap is still cached when the
     * view is gone or now shows another transfer, so the decode is not wasted.
     */
    final void setImageBitmap(WeakReference<ImageView> imageViewRef, WeakReference<ProgressBar> progressBarRef, Bitmap bitmap, String tag) {
        if (imageViewRef!= null) {
            TouchImageView imageView = (TouchImageView) imageViewRef.get();
            if (imageView != null) {
                if (((String)imageView.getTag()).equals(tag)) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setZoom(1f);
                    imageView.setVisibility(View.VISIBLE);
                    if (progressBarRef != null) {
                        ProgressBar progressBar = progressBarRef.get();
                        if (progressBar!= null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        if (mImageCache != null) {
            // Example: tag "42" gives key "file_transfer_fullscreen42", the same key onCreateView
            // builds for transfer 42.
            String key = "file_transfer_fullscreen".concat(tag);
            mImageCache.put(key, bitmap);
        }
    }

    final void showInProgress(BitmapResult result, WeakReference<ImageView>imageViewRef, WeakReference<ProgressBar> progressBarRef) {
        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                // Compares the view's tag with the result's transfer id, both as strings.
                if (!((String) imageView.getTag()).equals(String.valueOf(result.mFileTransferId))) {
                    // The view is bound to some other file transfer, do nothing
                    return;
                }
                // The image is hidden and the progress bar shown while the load is under way.
                imageView.setVisibility(View.INVISIBLE);
                if (progressBarRef != null) {
                    ProgressBar progressBar = progressBarRef.get();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id is -1, which then becomes the view tag and the cache key
        // suffix.
        mTransferId = getArguments() != null ? getArguments().getLong("file_transfer") : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.frag_image, container, false);
        TouchImageView imageView = (TouchImageView) frag.findViewById(R.id.imageView);
        ProgressBar progressBar = (ProgressBar)frag.findViewById(R.id.progressBar);
        imageView.setTag(String.valueOf(mTransferId));    // To identify the file transfer the view is bound to
        progressBar.setVisibility(View.VISIBLE);          // Show progress bar while the image loads
        // A cache hit returns early, so no load task is started and the progress bar is hidden at
        // once.
        if (mImageCache != null) {
            Bitmap bitmap = (Bitmap) mImageCache.get("file_transfer_fullscreen" + mTransferId);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setZoom(1f);
                progressBar.setVisibility(View.GONE);
                return frag;
            }
        }
        final ChatActivity activity = (ChatActivity) getActivity();
        ExecutorService service = activity.getExecutorService();
        // The task gets the views, the callback and the activity's handler, and runs on the
        // activity's executor.
        ImageLoadTask loadTask = new ImageLoadTask(mTransferId,
                                                   mCallback,
                                                   imageView,
                                                   progressBar,
                                                   QualityType.FULLSCREEN,
                                                   activity.getHandler());
        service.execute(loadTask);
        return frag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, setImageBitmap no longer caches, and a recreated view misses the cache until
        // setImageCache is called again.
        mImageCache = null;
    }

    public void setImageCache(LruCache imageCache) {
        mImageCache = imageCache;
    }
}
