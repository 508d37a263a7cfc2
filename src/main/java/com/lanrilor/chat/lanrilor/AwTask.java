/*
 * Defines one step of a login sequence; each task runs through executeTask and reports success,
 * supplies progress text through getMessage, and identifies itself with a type constant.
 */
package com.lanrilor.chat.lanrilor;

public interface AwTask {

    boolean executeTask();

    String getMessage();

    AwTaskType getType();

    enum AwTaskType {
        NetworkConnectivityCheck,
        CryptoLoadCheck,
        SdkBinderTask,
        ConnectionFetchTask,
        AuthTokenFetchTask,
        EnrollmentCheckTask,
        SessionTokenFetchTask,
        OAuthTokenFetchTask,
        ChatServiceStartTask,
        ChatSettingsFetchTask,
        ChatSDKSettingsFetchTask,
        UserInitilizationTask,
        HmacTokenFetchTask,
        ClientCertFetchtask;
    }
}
