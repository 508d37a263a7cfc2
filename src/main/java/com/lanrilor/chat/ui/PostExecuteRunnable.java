/*
 * Wraps one call of the task's onPostExecute with a fixed bitmap, so that call can be queued and
 * run later.
 */
package com.lanrilor.chat.ui;

import android.graphics.Bitmap;

final class PostExecuteRunnable
implements Runnable
{
 PostExecuteRunnable(AsyncFileDownloadTask task, Bitmap bitmap)
 {
    this.task = task;
    this.bitmap = bitmap;
 }
 
 final Bitmap bitmap;
 final AsyncFileDownloadTask task;
  
 public final void run()
 {
    this.task.onPostExecute(this.bitmap);
 }
}
