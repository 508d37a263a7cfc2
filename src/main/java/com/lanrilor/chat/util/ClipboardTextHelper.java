/*
 * Copies text into ClipboardHolder and confirms with a toast. isCopyAllowed reads the SDK DLP
 * setting, but copyText itself does not consult it.
 */
package com.lanrilor.chat.util;

import android.content.ClipData;
import android.content.Context;
import android.widget.Toast;

import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsConfig;

/**
 * Copies chat text to the app's own clipboard. Copying is only allowed while DLP is disabled.
 */
public class ClipboardTextHelper
{
   /**
    * The label given to every ClipData this class creates.
    */
   private static String clipLabel = "Copied Text";
   private final Context context;

   public ClipboardTextHelper(Context context)
   {
      this.context = context;
   }

   protected static boolean isCopyAllowed()
   {
      SdkSettingsConfig admin = SdkSettingsConfig.getInstance();
      return !admin.getEnableDLP();
   }

   protected final void copyText(CharSequence text)
   {
      ClipData clip = ClipData.newPlainText(clipLabel, text);

      ClipboardHolder.getInstance(context).setClip(clip);

      Toast.makeText(context,
            R.string.text_copied_to_chat_clipboard_toast,
            Toast.LENGTH_SHORT).show();
   }
}
