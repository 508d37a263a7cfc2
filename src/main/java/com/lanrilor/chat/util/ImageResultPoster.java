/*
 * Runs on the Handler that ImageLoadTask posts to, and hands a finished BitmapResult to the task's
 * callback together with its weak view references.
 */
package com.lanrilor.chat.util;

import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.util.Logger;

final class ImageResultPoster implements Runnable
{
   final ImageLoadTask loader;
   final BitmapResult result;

   ImageResultPoster(ImageLoadTask loadTask, BitmapResult bitmapResult)
   {
      loader = loadTask;
      result = bitmapResult;
   }

   @Override
   public final void run()
   {
      // A null result means the record was not found, and then the callback is not called.
      if (result != null)
      {
         Logger.log("Loading Image Success: " + loader.fileTransferId);
         // The id is added to the result here, because the BitmapResult constructors used in
         // ImageLoadTask do not take it.
         result.setFileTransferId(loader.fileTransferId);

         loader.callback.onWorkFinished(result, loader.imageViewRef, loader.progressBarRef);
      }
   }
}
