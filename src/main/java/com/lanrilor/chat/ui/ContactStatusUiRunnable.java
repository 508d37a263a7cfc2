/*
 * Posted by ContactStatusRunnable after its cache update; asks that runnable's controller to
 * redraw the UI.
 */
package com.lanrilor.chat.ui;

final class ContactStatusUiRunnable
implements Runnable
{
  ContactStatusUiRunnable(ContactStatusRunnable owner)
  {
    this.owner = owner;
  }
  
  final ContactStatusRunnable owner;
  
  public final void run()
  {
    this.owner.controller.updateUI();
  }
}
