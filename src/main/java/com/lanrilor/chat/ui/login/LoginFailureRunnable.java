/*
 * Runs on the thread of the processor's Handler after a login task fails. It first shows the alert
 * that matches the failed task type, then hands control back to the login handler. The alert
 * appears only when the processor was built without error suppression. The failure callback runs
 * either way, so the form is restored even for silent runs.
 */
package com.lanrilor.chat.ui.login;

import com.lanrilor.chat.lanrilor.AwTask;

final class LoginFailureRunnable implements Runnable {

    final LoginQueueProcessor processor;
    final AwTask.AwTaskType type;

    LoginFailureRunnable(final LoginQueueProcessor processor,
                         final AwTask.AwTaskType taskType) {
        this.processor = processor;
        this.type = taskType;
    }

    public final void run() {
        if (processor.displayError) {
            // Task types with no case here show no alert.
            switch (type) {
                case SdkBinderTask:
                    processor.handleSdkBinderTaskFailure();
                    break;
                case NetworkConnectivityCheck:
                    processor.handleConnectivityFailure();
                    break;
                case CryptoLoadCheck:
                    processor.handleCryptoLoadFailure();
                    break;
                // An enrollment failure goes back to the login handler instead of showing an alert
                // here.
                case EnrollmentCheckTask:
                    processor.handleEnrollmentCheckFailure();
                    break;
                case AuthTokenFetchTask:
                    processor.handlAuthTokenFetchFailure();
                    break;
                case HmacTokenFetchTask:
                // Both token types share the session-token message.
                case SessionTokenFetchTask:
                    processor.handleSessionTokenFetchFailure();
                    break;
                case ConnectionFetchTask:
                    processor.handleGetHostTaskFailure();
                    break;
                case ChatSettingsFetchTask:
                    processor.handleSettingsFetchFailure();
                    break;
                case ChatSDKSettingsFetchTask:
                    processor.handleSdkSettingsFetchFailure();
                    break;
                case OAuthTokenFetchTask:
                    processor.handleOAuthTokenFetchFailure();
                    break;
                case ClientCertFetchtask:
                    processor.handleClientCertFetchFailure();
                    break;
            }
        }
        processor.mLoginHandler.onLoginFailed();
    }
}
