/*
 * Dialog button handler that forces a logout. It logs a message, clears app data located from the
 * activity's cache directory, and finishes the activity.
 */
package com.lanrilor.chat.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanrilor.chat.util.AppDataCleaner;
import com.lanrilor.util.Logger;

final class LogoutOnClickListener
implements DialogInterface.OnClickListener
{
  LogoutOnClickListener(Activity activity)
  {
    this.activity = activity;
  }
  
  final Activity activity;
  
  /**
   * Both dialog and which are ignored, so any button given this listener logs out.
   */
  public final void onClick(DialogInterface dialog, int which)
  {
    Logger.log("LanrilorAgent/Workspace is unenrolled/not installed. Forcefully logging out.");
    AppDataCleaner.clearAppData(this.activity.getCacheDir());
    this.activity.finish();
  }
}
