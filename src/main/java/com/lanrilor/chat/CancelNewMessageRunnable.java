/*
 * Cancels the new-message notification through NotificationController; cancelNotificationsAsync
 * runs it on a fresh thread.
 */
package com.lanrilor.chat;

import com.lanrilor.chat.ui.notification.NotificationController;

final class CancelNewMessageRunnable implements Runnable {
    public final void run() {
        NotificationController.getInstance(ChatApplication.getAppContext()).cancelNewMessageNotification();
    }
}
