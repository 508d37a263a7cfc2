/*
 * Loads a file-transfer record by id, downloads the file unless its status already reads SUCCESS,
 * and decodes any stored thumbnail, all inside run() on whatever thread runs it. The bitmap and
 * this task are then posted to the Handler in a PostExecuteRunnable. onPostExecute either caches
 * and shows the thumbnail, or shows a download button and a toast explaining the outcome. The
 * fileTransfer field carries the record between the two steps, so doInBackground must run first.
 */
package com.lanrilor.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.database.provider.ConversationEventEnums.FileTransferStatus;
import com.lanrilor.chat.net.endpoint.AWChatEndpoint;
import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.chat.ui.bitmap.BitmapResultEnum;
import com.lanrilor.chat.util.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AsyncFileDownloadTask implements Runnable{

	private final Handler mHandler;
	private final long mTransferId;
	/**
	 * Filled by doInBackground and read by onPostExecute. It stays null if the id matched no
	 * record, and then onPostExecute does nothing.
	 */
	private FileTransfer fileTransfer;
	private final LruCache mCache;
	private final HashMap mBitmapResults;

	/**
	 * Held weakly so a pending task does not keep views alive; either may read null by the time
	 * results arrive.
	 */
	private final WeakReference mImageViewReference;
	private final WeakReference mProgressBarReference;
	private final View.OnClickListener mImageClickListener;

	
    public AsyncFileDownloadTask(final Handler handler, final long transferId, final LruCache cache,
    		final HashMap bitmapResults, final ImageView imageView, final ProgressBar progressBar,
    		final View.OnClickListener imageClickListener) {
        mHandler = handler;
        mTransferId = transferId;
        mCache = cache;
        mBitmapResults = bitmapResults;
        mImageViewReference = new WeakReference<ImageView>(imageView);
        mProgressBarReference = new WeakReference<ProgressBar>(progressBar);
        mImageClickListener = imageClickListener;
    }

    
	protected Bitmap doInBackground() {
		Bitmap bitmap = null;
		fileTransfer = FileTransfer.getById(ChatApplication.getAppContext(), mTransferId);
		// Status is stored as an enum name string. A record already at SUCCESS is neither
		// downloaded nor decoded, so null is returned for it.
		if (null != fileTransfer && !fileTransfer.fileTransferStatus.equals(FileTransferStatus.SUCCESS.name())) {
			Context context = ChatApplication.getAppContext();
			// IN_PROGRESS is saved before the network call so the stored status reflects the
			// running download.
			fileTransfer.fileTransferStatus = FileTransferStatus.IN_PROGRESS.name();
			fileTransfer.updateRecord(context);
			try {
				AWChatEndpoint.getClient().downloadFile(context, fileTransfer);
				// Saved again after the call so any fields the download changed on the record are
				// stored.
				fileTransfer.updateRecord(context);
		    } catch (Exception e) {
				// Any exception from the download, not only I/O, marks the transfer FAILED.
				fileTransfer.fileTransferStatus = FileTransferStatus.FAILED.name();
				fileTransfer.updateRecord(context);
		    }
			fileTransfer.updateRecord(context);
			// The thumbnail is decoded whenever it is present, even after a failed download.
			if (fileTransfer.thumbnail != null) {
			    bitmap = BitmapUtil.decodeBitmap(fileTransfer.thumbnail);
			}
		}
		return bitmap;
	}

		
	    
    
    protected void onPostExecute(Bitmap bitmap) {
        if (fileTransfer == null) {
            return;
        }
        // For id 42 this gives tagId "42", the cache key "file_transfer_thumbnail42" and, on
        // failure, the tag "download_file42".
        final String tagId = String.valueOf(fileTransfer.id);
        if (bitmap != null) {
			if (mCache != null) {
	            mCache.put("file_transfer_thumbnail".concat(tagId), bitmap);
	        }

            if (mImageViewReference != null) {
                final ImageView imageView = (ImageView) mImageViewReference.get();
                if (imageView != null) {
                        final String tag = (String) imageView.getTag();
                        // Only a view whose tag still equals this transfer's id is updated, so a
                        // view reused for another transfer is left untouched.
                        if (tag.equals(tagId)) {
                        	imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag(tagId);
                            imageView.setOnClickListener(mImageClickListener);
                            
                			if (mProgressBarReference != null) {
                                final ProgressBar progressBar = (ProgressBar) mProgressBarReference.get();
                                if (progressBar != null) {
                                	progressBar.setVisibility(View.GONE);
                                }
                			}
                        }
                }
            }
            
	        if (mCache != null && tagId != null) {
	            mCache.put("file_transfer_thumbnail".concat(tagId), bitmap);
	        }
        } else {

    		// With no bitmap, the shared result entry for this transfer id is flagged as not
    		// downloaded.
    		if (mBitmapResults != null) {
    			// keep track of the fact that image doesn't exist
    			final BitmapResult bitmapResult = (BitmapResult)mBitmapResults.get(fileTransfer.id);
    			if (bitmapResult != null) {
    				bitmapResult.value = BitmapResultEnum.IS_NOT_DOWNLOADED;
    			}
    		}
    		
            
	        if (mImageViewReference != null) {
	            final ImageView imageView = (ImageView) mImageViewReference.get();
	            if (imageView != null) {
                    final String tag = (String) imageView.getTag();
                    if (tag.equals(tagId)) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.downloadbutton);
                        // The tag gains a download_file prefix, so later results for this transfer
                        // no longer match the tag check.
                        imageView.setTag("download_file".concat(tagId));
                        imageView.setOnClickListener(mImageClickListener);
                        
            			if (mProgressBarReference != null) {
                            final ProgressBar progressBar = (ProgressBar) mProgressBarReference.get();
                            if (progressBar != null) {
                            	progressBar.setVisibility(View.GONE);
                            }
            			}
                    }
                }
	        }

			// A FAILED status or a missing local URI reports a failed download; otherwise an
			// unpersisted record is reported as not an image.
			if (fileTransfer.fileTransferStatus.equalsIgnoreCase(FileTransferStatus.FAILED.name())
					|| null == fileTransfer.localUri) {
				Toast.makeText(ChatApplication.getAppContext(), "Download Failed", Toast.LENGTH_LONG)
						.show();
			} else {
				if (!fileTransfer.isPersisted()) {
					Toast.makeText(ChatApplication.getAppContext(),
							"Downloaded file was not an image.", Toast.LENGTH_LONG).show();
				}
			}
        }
    }


	@Override
	public void run() {
		// Does the work on the current thread, then hands the result to the Handler's thread.
		Bitmap result = doInBackground();
		mHandler.post(new PostExecuteRunnable(this, result));
	}
}
