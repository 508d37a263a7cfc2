/*
 * Delivers a finished avatar download. It shows the bitmap in the task's image view if that view
 * can still be reached, caches a non-null bitmap under the task's URL, and then notifies the
 * task's callback.
 */
package com.lanrilor.chat.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanrilor.chat.database.provider.ConversationEventEnums;

final class AvatarDownloadResultRunnable
implements Runnable
{
 AvatarDownloadResultRunnable(OnlineAvatarDownloadTask task, Bitmap bitmap)
 {
    this.task = task;
    this.bitmap = bitmap;
 }
 
 final Bitmap bitmap;
 final OnlineAvatarDownloadTask task;
  
 public final void run()
 {
    if (this.task.mImageViewReference != null)
    {
       ImageView localImageView = (ImageView)this.task.mImageViewReference.get();
       if (localImageView != null) {
          localImageView.setImageBitmap(this.bitmap);
       }
    }
    // A null bitmap is still passed to the view, which clears it, but it is never cached.
    if ((this.bitmap != null) && (this.task.mCache != null)) {
       this.task.mCache.put(this.task.mUrl, new BitmapAndLink(this.bitmap, this.task.mUrl));
    }
    this.task.mCallback.onOnlineAvatarDownloadTaskComplete(this.task.mUrl, ConversationEventEnums.FileTransferStatus.SUCCESS);
 }
}
