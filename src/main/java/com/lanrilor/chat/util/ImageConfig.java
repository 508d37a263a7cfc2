/*
 * Holds image settings. The size fields are passed to BitmapUtil as JPEG quality values, and
 * filesDir is the app files path.
 */
package com.lanrilor.chat.util;

import com.lanrilor.chat.ChatApplication;

public final class ImageConfig
{
   public static int thumbnailSize = 50;
   public static int previewSize = 50;
   public static int fullscreenSize = 70; //percent

   public static final byte[] zeroBytes = new byte[16];

   /**
    * Resolved once, when the class is initialised, so the application context must already be
    * available then.
    */
   public static final String filesDir = ChatApplication.getAppContext().getFilesDir().getPath();
}
