package com.lanrilor.chat.util;

/**
 * Use this class to get the current time
 */
public final class Clock
{
   public static final Clock INSTANCE = new Clock();

   protected Clock()
   {
   }

   /**
    * Wall-clock milliseconds since the epoch; it can move backwards if the device clock is
    * changed.
    */
   public static long now()
   {
      return System.currentTimeMillis();
   }
}
