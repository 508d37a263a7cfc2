/*
 * Runs one image load for a file transfer record and posts the outcome to the given Handler
 * through ImageResultPoster. If the record has no local file, it reports a download in progress or
 * tries a download allowed by the network settings. It then creates and saves a thumbnail when
 * none exists, and finally decodes a bitmap for the requested quality.
 */
package com.lanrilor.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums.MultimediaEnum;
import com.lanrilor.chat.crypto.MessageCipher;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.database.provider.ConversationEventEnums.FileTransferStatus;
import com.lanrilor.chat.net.endpoint.AWChatEndpoint;
import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.chat.ui.bitmap.BitmapResultEnum;
import com.lanrilor.chat.ui.bitmap.BitmapWorkerCallback;
import com.lanrilor.chat.util.BitmapUtil.QualityType;
import com.lanrilor.core.WifiUtil;
import com.lanrilor.chat.AppPreferences;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;

public final class ImageLoadTask implements Runnable
{
   /**
    * The views are held weakly so that a pending task does not keep them alive. The callback
    * receives these references and not the views.
    */
   final WeakReference imageViewRef;
   final WeakReference progressBarRef;
   final BitmapWorkerCallback callback;
   final long fileTransferId;
   private final QualityType qualityType;
   private final Handler handler;

   public ImageLoadTask(long fileTransferId, BitmapWorkerCallback callback, ImageView imageView,
                        ProgressBar progressBar, QualityType qualityType, Handler handler)
   {
      this.fileTransferId = fileTransferId;
      this.callback = callback;
      imageViewRef = new WeakReference<ImageView>(imageView);
      progressBarRef = new WeakReference<ProgressBar>(progressBar);
      this.qualityType = qualityType;
      this.handler = handler;
   }

   /**
    * Returns null when the download ran without ending in FAILED, so run goes on to decode the
    * file. It returns a BitmapResult carrying the Wi-Fi, mobile-data and restriction state when
    * the settings block the download or the download fails.
    */
   private static BitmapResult tryDownload(Context context, FileTransfer attachment)
   {
      BitmapResult result = null;
      FileTransfer fileTransfer = attachment;

      boolean wifiConnected = WifiUtil.isWifiConnected(context);
      AppPreferences.getInstance();
      boolean telecomAllowed = AppPreferences.getAutomaticDownloadsOverTelecom();
      // The stored restriction is an ordinal index into MultimediaEnum.values().
      MultimediaEnum multimediaRestriction = MultimediaEnum.values()[SettingsConfig.getInstance().getMultimediaRestriction()];

      // Enabled downloads over Wi-Fi, and over mobile data when telecom downloads are on.
      if ((multimediaRestriction == MultimediaEnum.Enabled && (telecomAllowed || wifiConnected)) ||
              (multimediaRestriction == MultimediaEnum.WifiOnly && wifiConnected))
      {
         // Download Image
         fileTransfer.fileTransferStatus = FileTransferStatus.IN_PROGRESS.name();
         // IN_PROGRESS is saved before downloading, so another run for the same record sees it and
         // returns IS_IN_PROGRESS instead of downloading again.
         fileTransfer.updateRecord(context);
         try
         {
            AWChatEndpoint.getClient().downloadFile(context, fileTransfer);
            fileTransfer.updateRecord(context);
         }
         catch (Exception ex)
         {
            fileTransfer.fileTransferStatus = FileTransferStatus.FAILED.name();
            fileTransfer.updateRecord(context);
         }
         // A failure shows up either as an exception, which sets FAILED above, or as the status
         // that downloadFile left on the record.
         if (fileTransfer.fileTransferStatus.equalsIgnoreCase(FileTransferStatus.FAILED.name()))
         {
            result = new BitmapResult(wifiConnected, telecomAllowed, multimediaRestriction);

         }
      }
      else
      {
         result = new BitmapResult(wifiConnected, telecomAllowed, multimediaRestriction);
      }

      return result;
   }

   @Override
   public final void run()
   {
      Logger.log("Loading Image: " + fileTransferId);
      BitmapResult result = null;
      Bitmap rtnBitmap = null;

      Context context = ChatApplication.getAppContext();
      FileTransfer fileTransfer = FileTransfer.getById(context, fileTransferId);

      if (fileTransfer == null)
      {
         Logger.log("Unable to find FileTransfer recode: " + fileTransferId);
      }
      else if (fileTransfer.localUri == null || fileTransfer.localUri.equals(""))
      {
         if (fileTransfer.fileTransferStatus.equalsIgnoreCase(FileTransferStatus.IN_PROGRESS.name()))
         {
            result = new BitmapResult(BitmapResultEnum.IS_IN_PROGRESS);
         }
         else
         {
            result = tryDownload(context, fileTransfer);
         }
      }

      // result is still null here only if the record exists and either had a local file or its
      // download did not fail.
      if (fileTransfer != null && result == null)
      {
         // A null mimeType is treated as a possible image.
         if (fileTransfer.mimeType != null && !fileTransfer.mimeType.contains("image"))
         {
            // Not an image; show fail
            Logger.log("Unable to load image: " + fileTransferId);
            result = new BitmapResult(BitmapResultEnum.IS_NOT_AN_IMAGE);
         }
         else if(fileTransfer.thumbnail == null || fileTransfer.thumbnail.length == 0)
         {
            if (fileTransfer.localUri != null && !fileTransfer.localUri.equals(""))
            {
               if(!fileTransfer.isEncrypted)
               {
                  // The chained assignment stores the compressed thumbnail on the record, which is
                  // then saved, and decodes the same bytes for display. previewSize is used here
                  // as the JPEG quality.
                  byte[] byteArray = fileTransfer.thumbnail = BitmapUtil.decodeScaledFile(fileTransfer.localUri, ImageConfig.previewSize, QualityType.THUMBNAIL);
                  fileTransfer.updateRecord(context);
                  Bitmap bitmap = BitmapUtil.decodeBitmap(byteArray);
                  result = new BitmapResult(bitmap);
               }
               else
               {
                  // An encrypted file is decrypted as a whole into memory before the thumbnail is
                  // made from the plain bytes.
                  byte[] bytes = MessageCipher.decryptFile(fileTransfer.aesKey, fileTransfer.iv, fileTransfer.localUri, fileTransfer.contentLength);

                  if (bytes.length > 0)
                  {
                     fileTransfer.thumbnail = BitmapUtil.decodeScaledBytes(bytes, ImageConfig.previewSize, QualityType.THUMBNAIL);
                     // An empty thumbnail is reported as IS_IRRETRIEVABLE and is not saved.
                     if(fileTransfer.thumbnail.length > 0)
                     {
                        fileTransfer.updateRecord(context);
                     }
                     else
                     {
                        result = new BitmapResult(BitmapResultEnum.IS_IRRETRIEVABLE);
                     }
                  }
               }
            }
         }

         // ORIGINAL_SIZE, and the thumbnail cases when no thumbnail exists, leave rtnBitmap null,
         // so the result carries a null bitmap.
         if (result == null)
         {
            // Generate Bitmap
            switch (qualityType)
            {
               case ORIGINAL_SIZE:
                  break;
               case FULLSCREEN:

                  // A file is decrypted only when it is marked encrypted and has an IV. Otherwise
                  // it is read from localUri as a plain file.
                  if (fileTransfer.isEncrypted && fileTransfer.iv != null)
                  {
                     // Attachment is a file
                     byte[] bytes = MessageCipher.decryptFile(fileTransfer.aesKey, fileTransfer.iv, fileTransfer.localUri, fileTransfer.contentLength);
                     if (bytes != null)
                     {
                        rtnBitmap = BitmapUtil.decodeBitmap(BitmapUtil.decodeScaledBytes(bytes, ImageConfig.fullscreenSize, qualityType));
                     }
                  }
                  else
                  {
                     rtnBitmap = BitmapUtil.decodeBitmap(BitmapUtil.decodeScaledFile(fileTransfer.localUri, ImageConfig.fullscreenSize, qualityType));
                  }
                  break;
               case PREVIEW:
               case THUMBNAIL:
                  // PREVIEW and THUMBNAIL both show the stored thumbnail and do not read the file
                  // again.
                  if (fileTransfer.thumbnail != null)
                  {
                     rtnBitmap = BitmapUtil.decodeBitmap(fileTransfer.thumbnail);
                  }

                  break;
               default:
                  break;
            }

            result = new BitmapResult(rtnBitmap);
         }
      }

      // The result is posted even when it is null, which happens only when no record was found.
      // ImageResultPoster then does nothing.
      handler.post(new ImageResultPoster(this, result));
   }

}
