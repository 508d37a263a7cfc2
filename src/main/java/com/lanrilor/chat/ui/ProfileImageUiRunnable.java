/*
 * Posted by ProfileImageCacheRunnable once the cache is updated; asks its controller to redraw the
 * UI.
 */
package com.lanrilor.chat.ui;

final class ProfileImageUiRunnable
implements Runnable
{
  ProfileImageUiRunnable(ProfileImageCacheRunnable owner)
  {
    this.owner = owner;
  }
  
  final ProfileImageCacheRunnable owner;
  
  public final void run()
  {
    this.owner.controller.updateUI();
  }
}
