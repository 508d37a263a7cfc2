package com.lanrilor.sdk;

/**
 * An SDK call failed with the given status code. Unchecked: the SDK methods declare nothing.
 */
public class LanriLorSDKException extends RuntimeException {
    private final SDKStatusCode errorCode;

    public LanriLorSDKException(SDKStatusCode errorCode) {
        super(errorCode.getStatusMessage());
        this.errorCode = errorCode;
    }

    public SDKStatusCode getErrorCode() {
        return errorCode;
    }
}
