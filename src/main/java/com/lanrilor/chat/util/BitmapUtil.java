/*
 * Turns an image file or an in-memory image into JPEG bytes sized for one of four quality levels.
 * decodeScaledFile and decodeScaledBytes first read only the image bounds and use
 * computeSampleSize to pick a power-of-two subsample, then decode the pixels. scaleToJpeg then
 * resizes or centre-crops the bitmap and compresses it, and rotateImageBytes turns the result
 * upright. The rotation comes from ExifInterface for files and from the readJpegOrientation parser
 * for byte arrays. The thumbnail and preview edge lengths come from screen size on first use and
 * are cached in static fields, and each bitmap passed in is recycled once it is used.
 */
package com.lanrilor.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.lanrilor.chat.ui.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapUtil
{
   public enum QualityType
   {
      ORIGINAL_SIZE, FULLSCREEN, THUMBNAIL, PREVIEW
   }

   /**
    * Stays -1 until the first getThumbnailSize call, which sets it to 30% of the device pixel
    * height, for example 720 on a 2400-pixel screen, and keeps it from then on.
    */
   private static int thumbnailSize = -1;

   public static int getThumbnailSize()
   {
      if(thumbnailSize < 0)
      {
         thumbnailSize = (int) (0.3F * UIUtil.getDevicePixelHeight());
      }

      return thumbnailSize;
   }

   /**
    * Stays -1 until the first getPreviewSize call, which sets it to a third of the device pixel
    * width, for example 360 on a 1080-pixel screen.
    */
   private static int previewSize = -1;

   /**
    * Returns the BitmapFactory inSampleSize for the bounds in o, always 1 or a power of two.
    * ORIGINAL_SIZE returns 1 at once. FULLSCREEN caps the longer side at the screen side, and
    * PREVIEW and THUMBNAIL use the cached sizes.
    */
   private static int computeSampleSize(BitmapFactory.Options o, QualityType quality)
   {
      float height = o.outHeight;
      float width = o.outWidth;
      int scale = 1;
      float maxSize = -1;
      float maxHeight;

      switch (quality)
      {
         case ORIGINAL_SIZE:
            return scale;
         // For a portrait image the limit is the smaller of the screen height and the image
         // height. For a landscape or square image it is the smaller of the screen width and the
         // image width.
         case FULLSCREEN:

            if (height > width)
            {
               int screenHeight = UIUtil.getDeviceHeight();
               if (screenHeight < height)
               {
                  maxSize = screenHeight;
               }
               else
               {
                  maxSize = height;
               }
            }
            else
            {
               int screenWidth = UIUtil.getDeviceWidth();
               if (screenWidth < width)
               {
                  maxSize = screenWidth;
               }
               else
               {
                  maxSize = width;
               }
            }
            break;
         case PREVIEW:
            maxSize = getPreviewSize();
            break;
         case THUMBNAIL:
            maxSize = getThumbnailSize();
            break;
      }

      // maxWidth is the width the image would have at a height of maxSize, so the test below
      // compares both sides against a box with the image's own shape.
      float aspectRatio = width / height;
      float maxWidth = aspectRatio * maxSize;

      if (height > maxSize || width > maxWidth)
      {
         maxHeight = maxSize;
         // The dimensions are halved before the loop, so scale only doubles while even half the
         // scaled size is above both limits. For example, a 4000x3000 image with a 1080 screen
         // width gives maxSize 1080 and maxWidth 1440. Halved, that is 2000x1500. At scale 1, 1500
         // > 1080 and 2000 > 1440, so scale becomes 2. At scale 2, 750 is not above 1080, so the
         // result is 2.
         height = height / 2;
         width = width / 2;

         while ((height / scale) > maxHeight && (width / scale) > maxWidth)
         {
            scale *= 2;
         }
      }

      return scale;
   }

   /**
    * Reads the EXIF orientation tag of the file and maps it to clockwise degrees. An unreadable
    * file keeps ORIENTATION_NORMAL, so it yields 0, and so do any tag values not listed here.
    */
   public static int getExifRotation(String filePath)
   {
      int rot = 0;
      int orientation = ExifInterface.ORIENTATION_NORMAL;

      try
      {
         ExifInterface exif = new ExifInterface(filePath);
         orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }

      switch (orientation)
      {
         case ExifInterface.ORIENTATION_ROTATE_180:
            rot = 180;
            break;
         case ExifInterface.ORIENTATION_ROTATE_270:
            rot = 270;
            break;
         case ExifInterface.ORIENTATION_ROTATE_90:
            rot = 90;
            break;
      }

      return rot;
   }

   /**
    * Builds an int from bytecount bytes starting at offset, most significant byte first. With
    * reverseOrder it reads from the last byte back, which is little-endian. For example, bytes 12
    * 34 give 0x1234, or 0x3412 reversed. At most four bytes fit in the result.
    */
   private static int readIntBytes(byte[] bytes, int offset, int bytecount, boolean reverseOrder)
   {
      int pos = offset;
      int incr = 1;
      if (reverseOrder)
      {
         pos = offset + bytecount - 1;
         incr = -1;
      }
      int rtn = 0;
      int i = bytecount;
      while (i-- > 0)
      {
         rtn = (rtn << 8) | (bytes[pos] & 0xFF);
         pos += incr;
      }
      return rtn;
   }

   public static Bitmap decodeBitmap(byte[] byteArray)
   {
      BitmapFactory.Options o = new BitmapFactory.Options();
      // RGB_565 uses two bytes per pixel and has no alpha channel, which halves memory against
      // ARGB_8888.
      o.inPreferredConfig = Bitmap.Config.RGB_565;

      return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, o);
   }

   public static byte[] rotateToJpeg(Bitmap bitmap, int degress)
   {
      // Rotate image

      Matrix mat = new Matrix();
      // The rotation pivots on the bitmap centre, and createBitmap with a matrix makes a new
      // bitmap sized to the rotated bounds, so 90 or 270 degrees swap width and height.
      mat.setRotate(degress, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
      // createBitmap can hand back the same instance when the matrix changes nothing, for example
      // at 0 degrees, so the input is recycled only when a new bitmap was made.
      Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

      // Recycle
      if (bitmap != rotated)
      {
         bitmap.recycle();
      }

      // Compress to JPEG
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The rotated image is always compressed at quality 100, whatever quality was used in the
      // earlier scaling step.
      rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
      rotated.recycle();

      return out.toByteArray();
   }

   /**
    * Returns null when the decode gave no bitmap. Otherwise it resizes or crops for the quality
    * level, compresses at imageQuality and recycles the bitmap. ORIGINAL_SIZE is compressed as
    * decoded.
    */
   private static byte[] scaleToJpeg(Bitmap bitmap, int imageQuality, QualityType quality, int extractedRotation)
   {
      byte[] rtnBytes = null;

      if (bitmap != null)
      {
         if (quality != QualityType.ORIGINAL_SIZE)
         {
            int targetWidth = 100;
            int targetHeight = 100;
            Bitmap cropped = null;

            switch (quality)
            {
               case FULLSCREEN:
                  int originalWidth = bitmap.getWidth();
                  int originalHeight = bitmap.getHeight();

                  if (originalWidth >= originalHeight)
                  {
                     // If image is landscape then we scale its width to the device height
                     targetWidth = UIUtil.getDeviceHeight();
                     // Example: 2000x1000 on a device 1920 high gives a target of 1920x960. The
                     // portrait branch instead fixes the height at the device height and scales
                     // the width to match.
                     float ratio = (float) originalHeight / (float) originalWidth;
                     targetHeight = (int) (targetWidth * ratio);
                  }
                  else
                  {
                     // If image is portrait then we want to scale to device height
                     targetHeight = UIUtil.getDeviceHeight();
                     float ratio = (float) originalWidth / (float) originalHeight;
                     targetWidth = (int) (targetHeight * ratio);
                  }
                  break;
               case PREVIEW:
                  // OPTIONS_RECYCLE_INPUT makes ThumbnailUtils recycle the source bitmap, so the
                  // cropped branch below does not recycle it again.
                  cropped = ThumbnailUtils.extractThumbnail(bitmap, getPreviewSize(), getPreviewSize(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                  break;
               case THUMBNAIL:
                  float aspect;
                  // For 90 or 270 degrees the stored width becomes the displayed height, so the
                  // ratio is taken the other way round. aspect is the displayed height over the
                  // displayed width.
                  if (extractedRotation == 90 || extractedRotation == 270)
                  {
                     aspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                  }
                  else
                  {
                     aspect = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                  }

                  // Images much wider than tall, for example 1000x500 unrotated with aspect 0.5,
                  // are centre-cropped to a square. Other images keep their shape, with the height
                  // set to the thumbnail size.
                  if (aspect < 0.65)
                  {
                     cropped = ThumbnailUtils.extractThumbnail(bitmap, getThumbnailSize(), getThumbnailSize(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                  }
                  else
                  {
                     targetHeight = getThumbnailSize();
                     float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                     targetWidth = (int) (targetHeight * ratio);
                  }
                  break;
               default:
                  // Noop
            }

            if (cropped == null)
            {
               // createScaledBitmap may return the same bitmap when the size is already right, so
               // it is recycled only when a new one was made.
               Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
               if (bitmap != scaled) {
                   bitmap.recycle();
               }
               bitmap = scaled;
            }
            else
            {
               bitmap = cropped;
            }
         }

         ByteArrayOutputStream out = new ByteArrayOutputStream();
         bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, out);
         bitmap.recycle();
         rtnBytes = out.toByteArray();
      }

      return rtnBytes;
   }

   /**
    * Decodes the file twice, first for its bounds and then for its pixels at the computed sample
    * size. It then scales and compresses, and turns the JPEG upright using the file's EXIF
    * rotation. Turning it upright means decoding and encoding it once more.
    */
   public static byte[] decodeScaledFile(String attachmentFilePath, int imageQuality, QualityType quality)
   {
      // First decode with inJustDecodeBounds=true to check dimensions
      BitmapFactory.Options o = new BitmapFactory.Options();
      o.inDither = false;
      o.inPurgeable = true;
      o.inInputShareable = true;
      o.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates no
      // pixels.
      BitmapFactory.decodeFile(attachmentFilePath, o);

      // Calculate inSampleSize
      o.inSampleSize = computeSampleSize(o, quality);

      // Decode bitmap with inSampleSize set
      o.inJustDecodeBounds = false;
      Bitmap scaledBitmap = BitmapFactory.decodeFile(attachmentFilePath, o);

      byte[] rtnBytes = null;
      // The rotation is read before scaling, because scaleToJpeg's THUMBNAIL branch needs it to
      // judge the displayed shape. It is applied only afterwards, to the smaller image.
      int rotation = getExifRotation(attachmentFilePath);
      rtnBytes = scaleToJpeg(scaledBitmap, imageQuality, quality, rotation);

      if (rotation != 0)
      {
         rtnBytes = rotateImageBytes(rtnBytes, rotation);
      }

      return rtnBytes;
   }

   private static byte[] rotateImageBytes(byte[] originalByteArray, int rotation)
   {
      Bitmap bitmap = BitmapFactory.decodeByteArray(originalByteArray, 0, originalByteArray.length);

      return rotateToJpeg(bitmap, rotation);
   }

   /**
    * Works like decodeScaledFile for an image held in memory. Because there is no file for
    * ExifInterface, the rotation comes from readJpegOrientation.
    */
   public static byte[] decodeScaledBytes(byte[] originalByteArray, int imageQuality, QualityType quality)
   {
      // First decode with inJustDecodeBounds=true to check dimensions
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      options.inDither = false;
      options.inPurgeable = true;
      options.inInputShareable = true;
      BitmapFactory.decodeByteArray(originalByteArray, 0, originalByteArray.length, options);

      // Calculate inSampleSize
      options.inSampleSize = computeSampleSize(options, quality);

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      Bitmap scaledBitmap = BitmapFactory.decodeByteArray(originalByteArray, 0, originalByteArray.length, options);

      byte[] rtnBytes = null;
      int rotation = readJpegOrientation(originalByteArray);
      rtnBytes = scaleToJpeg(scaledBitmap, imageQuality, quality, rotation);

      if (rotation != 0)
      {
         rtnBytes = rotateImageBytes(rtnBytes, rotation);
      }

      return rtnBytes;
   }

   public static int getPreviewSize()
   {
      if(previewSize < 0)
      {
         previewSize = UIUtil.getDevicePixelWidth()/3;
      }

      return previewSize;
   }

   /**
    * Walks the JPEG marker segments until it finds an APP1 block with the EXIF signature, then
    * reads the first TIFF IFD for the orientation tag. It returns 0 for null input, when no tag is
    * found, or on any length or offset that does not fit.
    */
   private static int readJpegOrientation(byte[] jpegData)
   {
      if (jpegData == null)
      {
         return 0;
      }

      int offset = 0;
      int exifLength = 0;
      int byteCount = jpegData.length;

      // Scan for the EXIF marker
      while (offset + 3 < byteCount)
      {
         // Each segment must start with a 0xFF byte, and anything else ends the scan. offset now
         // points at the marker byte.
         if ((jpegData[offset++] & 0xFF) != 0xFF)
         {
            break;
         }

         int marker = jpegData[offset] & 0xFF;

         // Check if marker is a padding marker, in which case skip 1 byte.
         if (marker == 0xFF)
         {
            // A second 0xFF is padding. Because offset was not moved past it, the next pass reads
            // it as the prefix byte.
            continue;
         }
         offset++;

         // Check if marker is a stand-alone marker, meaning no data block
         if (marker == 0xD8 || marker == 0x01)
         {
            continue;
         }

         // Check if marker is a Start-of-Stream or End-of-Image marker, in which case stop scanning
         if (marker == 0xD9 || marker == 0xDA)
         {
            break;
         }

         // Get the block length
         int paramLen = readIntBytes(jpegData, offset, 2, false);
         // The length field counts its own two bytes, so anything under 2, or a block running past
         // the data, is treated as malformed.
         if (paramLen < 2 || offset + paramLen > byteCount)
         {
            return 0;
         }

         // APP1 block starting with the "Exif" signature followed by two zero bytes
         if (marker == 0xE1 && paramLen >= 8
                 && readIntBytes(jpegData, offset + 2, 4, false) == 0x45786966
                 && readIntBytes(jpegData, offset + 2 + 4, 2, false) == 0x0000)
         {
            // Moves past the 2-byte length, the 4-byte signature and the 2 zero bytes to the TIFF
            // header. exifLength is then the number of block bytes from that header on.
            offset += 8;
            exifLength = paramLen - 8;
            break;
         }

         offset += paramLen;
      }

      // The TIFF header alone takes 8 bytes, so a shorter block cannot hold an IFD.
      if (exifLength > 8)
      {
         int tiffHeaderOffset = offset;

         // Read TIFF header
         int byteOrder = readIntBytes(jpegData, tiffHeaderOffset, 4, false);
         if (byteOrder != 0x49492A00 && byteOrder != 0x4D4D002A)
         {
            return 0;
         }
         // "II" means little-endian, so values are read in reverse order
         boolean isLittleEndian = byteOrder == 0x49492A00;

         // Offset of the first IFD, plus the 2 bytes of its entry count
         int firstIfdOffset = readIntBytes(jpegData, tiffHeaderOffset + 4, 4, isLittleEndian) + 2;
         // The IFD offset is relative to the TIFF header and now includes the 2 count bytes. Its
         // smallest valid value is 8 + 2 = 10, right after the header.
         if (firstIfdOffset < 10 || firstIfdOffset > exifLength)
         {
            return 0;
         }

         // Process TIFF IFD, each entry is 12 bytes long
         int ifdOffset = tiffHeaderOffset + firstIfdOffset;
         int entryCount = readIntBytes(jpegData, ifdOffset - 2, 2, isLittleEndian);
         int remaining = exifLength - firstIfdOffset;
         // Stops after the entry count, or when less than one 12-byte entry of the block remains.
         while (entryCount-- > 0 && remaining >= 12)
         {
            int tagType = readIntBytes(jpegData, ifdOffset, 2, isLittleEndian);
            // 0x0112 is the orientation tag
            if (0x0112 == tagType)
            {
               // Each entry holds a 2-byte tag, a 2-byte type and a 4-byte count, so the value
               // starts at +8. A SHORT orientation takes its first two bytes.
               int orientation = readIntBytes(jpegData, ifdOffset + 8, 2, isLittleEndian);
               // EXIF orientations 3, 6 and 8 are the plain rotations. The mirrored ones and 1
               // give 0.
               switch (orientation)
               {
                  case 8:
                     return 270;
                  case 3:
                     return 180;
                  case 6:
                     return 90;
                  default:
                     return 0;
               }
            }
            ifdOffset += 12;
            remaining -= 12;
         }
      }

      return 0; // no orientation available
   }
}
