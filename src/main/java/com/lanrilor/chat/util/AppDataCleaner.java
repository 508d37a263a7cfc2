package com.lanrilor.chat.util;

import android.content.Context;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.ChatDatabase;
import com.lanrilor.util.Logger;

import java.io.File;

public final class AppDataCleaner
{
   /**
    * Deletes all files and directories in the parent directory of the given directory,
    * excluding the "lib" directory.
    * Also closes and deletes the application database.
    */
   public static void clearAppData(File exemptDir)
   {
      // Delete the files in the parent directory
      File dataUserDirectory = new File(exemptDir.getParent());

      // exemptDir must have a parent. That parent survives; only its entries are deleted.
      if (dataUserDirectory.exists())
      {
         String[] children = dataUserDirectory.list();
         for (String file : children)
         {
            // Only a top-level entry named exactly lib is kept.
            if (!file.equals("lib"))
            {
               deleteFileTree(new File(dataUserDirectory, file));
               Logger.d(String.format("File '%s' deleted", file));
            }
         }
      }

      // Delete app database
      Context ctx = ChatApplication.getAppContext();
      ChatDatabase db = ChatDatabase.getInstance();
      // Both handles are closed before deleteDatabase so no open connection holds the file.
      db.getEncryptedReadableDatabase().close();
      db.getEncryptedWritableDatabase().close();
      ctx.deleteDatabase(ChatDatabase.getDatabaseName());
   }

   /**
    * Depth-first. It stops at the first child that fails to delete and returns false, leaving the
    * rest in place.
    */
   private static boolean deleteFileTree(File file)
   {
      if (file != null && file.isDirectory())
      {
         String[] children = file.list();
         for (int i = 0; i < children.length; i++)
         {
            boolean success = deleteFileTree(new File(file, children[i]));
            if (!success)
            {
               return false;
            }
         }
      }
      return file.delete();
   }
}
