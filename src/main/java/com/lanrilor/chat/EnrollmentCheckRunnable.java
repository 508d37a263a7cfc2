/*
 * Runnable that shows the enrollment check failure for an activity; checkEnrollment posts it with
 * runOnUiThread.
 */
package com.lanrilor.chat;

import android.app.Activity;

import com.lanrilor.chat.ui.UIUtil;

final class EnrollmentCheckRunnable implements Runnable {
    final Activity activity;

    EnrollmentCheckRunnable(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        UIUtil.displayEnrollmentCheckFailure(activity);
    }
}
