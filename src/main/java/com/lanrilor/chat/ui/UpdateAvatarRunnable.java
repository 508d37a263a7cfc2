/*
 * Updates the controller's cached self profile image, then its avatar, in that order within one
 * run.
 */
package com.lanrilor.chat.ui;

final class UpdateAvatarRunnable
implements Runnable
{
 UpdateAvatarRunnable(UIControllerBase controller)
 {
    this.controller = controller;
 }
 
 final UIControllerBase controller;
  
 public final void run()
 {
    this.controller.updateSelfProfileImageCache();
    this.controller.updateAvatar();
 }
}
