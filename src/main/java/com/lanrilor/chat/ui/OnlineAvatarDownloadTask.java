/*
 * Downloads an avatar from a URL on the running thread, decodes a scaled bitmap, and posts it to
 * the Handler in an AvatarDownloadResultRunnable. The ImageView is held weakly. Malformed-URL, I/O
 * and null-pointer failures are logged and reported through the listener as FAILED.
 */
package com.lanrilor.chat.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.database.provider.ConversationEventEnums.FileTransferStatus;
import com.lanrilor.core.WifiUtil;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class OnlineAvatarDownloadTask implements Runnable
{
	public interface OnAvatarDownloadedListener
	{
	    public void onOnlineAvatarDownloadTaskComplete(String url, FileTransferStatus fileTransferStatus);
	}

	private final Handler mHandler;

	final String mUrl;
	 final LruCache mCache;
	 final OnAvatarDownloadedListener mCallback;

	final WeakReference mImageViewReference;

    public OnlineAvatarDownloadTask(Handler handler, ImageView imageView, String url, LruCache cache, OnAvatarDownloadedListener callback)
    {
        mHandler = handler;
        mImageViewReference = new WeakReference<ImageView>(imageView);
        mUrl = url;
        mCache = cache;
        mCallback = callback;
    }

    @Override
    public void run()
    {
        try
        {
        	// Without a Wi-Fi connection the task returns without calling the listener.
        	if (!WifiUtil.isConnected(ChatApplication.getAppContext())) {
        		return;
        	}
        	
        	InputStream in = new URL(mUrl).openStream();
        	byte[] imageAsBytes;
        	try {
        		// The whole response is read into memory, and the finally block closes the stream
        		// even if reading throws.
        		imageAsBytes = IOUtils.toByteArray(in);
        	} finally {
        		IOUtils.closeQuietly(in);
        	}
            Logger.error("Downloaded profile image: ".concat(mUrl));
            Bitmap decodedSampleBitmapFromLocalDirectory = ProfileImage.decodeScaled(
            		imageAsBytes, 55);

            mHandler.post(new AvatarDownloadResultRunnable(this, decodedSampleBitmapFromLocalDirectory));

            // The early return means the failure callback below is reached only from the catch
            // blocks.
            return;
        }
        catch (MalformedURLException e) {
            Logger.error("Failed to download avatar", e);
        }
        catch (IOException e) {
            Logger.error("Failed to download avatar", e);
        } catch (NullPointerException e) {
            Logger.error("Failed to download avatar", e);
        }


        // This runs on the task's own thread, not on the Handler's thread.
        mCallback.onOnlineAvatarDownloadTaskComplete(mUrl, FileTransferStatus.FAILED);
    }
}
