/*
 * Keeps the app's copied content in memory and puts only fixed placeholder text on the system
 * clipboard. getInstance must first be called with a context that stays valid, because that
 * context is used for every later setClip.
 */
package com.lanrilor.chat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanrilor.chat.R;

public final class ClipboardHolder
{
   private static Context appContext;
   private static ClipboardHolder instance;

   /**
    * Only the first caller's context is kept. Later calls get the same instance, and the context
    * they pass is ignored.
    */
   public static synchronized ClipboardHolder getInstance(Context context1)
   {
      if (instance == null)
      {
         appContext = context1;
         instance = new ClipboardHolder();
      }
      return instance;
   }

   private ClipData clip;

   public final ClipData getClip()
   {
      return clip;
   }

   public final void setClip(ClipData clipData)
   {
      clip = clipData;

      if (clipData == null)
      {
         throw new IllegalArgumentException("parameter clip cannot be null");
      }

      // The system clipboard receives a label and text from string resources instead of the real
      // clip, so other apps see only the placeholder.
      ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData labelClip = ClipData.newPlainText(appContext.getString(R.string.clipdata_label_for_native_clipboard), appContext.getString(R.string.custom_clipboard_text_for_restricted_data));
      clipboard.setPrimaryClip(labelClip);
   }
}
