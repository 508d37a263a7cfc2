/*
 * Login step that sends the enrollment check request and passes only if the device is reported as
 * enrolled; when it is not, the user is marked as logged out.
 */
package com.lanrilor.chat.lanrilor.enrollment;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

public class EnrollmentStatusCheckTask implements AwTask {

    /**
     * Replaced by a new message on every run, so no parsed response carries over between runs.
     */
    EnrollmentCheckMessage enrollmentCheckMessage;

    @Override
    public boolean executeTask() {
        boolean isEnrolled = false;
        try {
            enrollmentCheckMessage = new EnrollmentCheckMessage();
            enrollmentCheckMessage.send();
            isEnrolled = enrollmentCheckMessage.isEnrolled();
            if (!isEnrolled) {
                AppPreferences.getInstance().setUserLoggedIn(false);
            }
        } catch (MalformedURLException e) {
            Logger.logDebug("Error sending enrollment status check message", e);
        } catch (IllegalArgumentException e) {
            Logger.logError("Enrollment check payload was null", e);
        } catch (Exception e) {
            Logger.logError("Unexpected Exception in EnrollmentCheckTask", e);
        }
        return isEnrolled;
    }

    @Override
    public String getMessage() {
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }

    @Override
    public AwTaskType getType() {
        return AwTaskType.EnrollmentCheckTask;
    }

}
