package com.lanrilor.chat.ui;

import android.graphics.Bitmap;

final class PostExecuteRunnable
implements Runnable
{
 PostExecuteRunnable(AsyncFileDownloadTask paramAsyncFileDownloadTask, Bitmap paramBitmap)
 {
    this.task = paramAsyncFileDownloadTask;
    // Delivers the bitmap to the task's onPostExecute on whichever thread this is posted to.
    this.bitmap = paramBitmap;
 }
 
 final Bitmap bitmap;
 final AsyncFileDownloadTask task;
  
 public final void run()
 {
    this.task.onPostExecute(this.bitmap);
 }
}
