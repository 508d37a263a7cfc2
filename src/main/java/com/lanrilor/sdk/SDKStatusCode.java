package com.lanrilor.sdk;

/**
 * Class listing the set of message and constants to
 * help application determine the result of an sdk operation.
 */
public enum SDKStatusCode {

    /**
     * Sdk operation success code
     */
    SDK_RES_SUCCESS(1, ""),

    /**
     * Sdk operation failure code
     */
    SDK_RES_FAIL(0, ""),

    /**
     * Unauthorized access error code
     */
    SDK_RES_UNAUTHORIZED_ACCESS(-1, "LanriLorSDKException Unauthorized access"),

    /**
     * Unexpected Exception error code
     */
    SDK_RES_UNEXPECTED_EXCEPTION(-2, "LanriLorSDKException Unexpected exception"),

    /**
     * Invalid Arguments error code
     */
    SDK_RES_INVALID_ARGUMENT(-3, "LanriLorSDKException Invalid argument(s)"),

    /**
     * Web service error code
     */
    SDK_RES_WEB_SERVICE_ERROR(-4, "LanriLorSDKException Web service error"),

    /**
     * Device not enrolled error code
     */
    SDK_RES_DEVICE_NOT_ENROLLED(-5, "LanriLorSDKException Device not enrolled"),

    /**
     * Error code for when the LanriLor MDM service is not available.
     */
    SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE(-10, "LanriLorSDKException LanriLor MDM Service Not Available"),

    /**
     * Error code for an initialization without a valid context.
     */
    SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT(-11, "LanriLorSDKException Initialization Error");


    private int mStatusCode;

    private String mStatusMsg;

    /**
     * SDK_RES_SUCCESS and SDK_RES_FAIL carry empty messages; the error codes carry their text.
     */
    private SDKStatusCode(int code, String msg) {
        this.mStatusCode = code;
        this.mStatusMsg = msg;
    }

    /**
     * Method to get type of result
     *
     * @param i int value
     * @return SDKStatusCode
     */
    public static SDKStatusCode valueOf(int i) {
        // Overload of the enum's own valueOf(String), mapping a numeric code back to a constant.
        // Any unknown code maps to SDK_RES_FAIL; e.g. valueOf(-6) returns SDK_RES_FAIL, the same
        // as valueOf(0).
        SDKStatusCode value;

        switch (i) {
            case 1:
                value = SDK_RES_SUCCESS;
                break;
            case 0:
                value = SDK_RES_FAIL;
                break;
            case -1:
                value = SDK_RES_UNAUTHORIZED_ACCESS;
                break;
            case -2:
                value = SDK_RES_UNEXPECTED_EXCEPTION;
                break;
            case -5:
                value = SDK_RES_DEVICE_NOT_ENROLLED;
                break;
            case -10:
                value = SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE;
                break;
            case -11:
                value = SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT;
                break;
            case -3:
                value = SDK_RES_INVALID_ARGUMENT;
                break;
            case -4:
                value = SDK_RES_WEB_SERVICE_ERROR;
                break;
            default:
                value = SDK_RES_FAIL;
                break;
        }

        return value;
    }


    /**
     * Method to get Status Code
     *
     * @return Status Code
     */
    public final int getStatusCode() {
        return mStatusCode;
    }


    /**
     * Method to get Error message
     *
     * @return Error message
     */
    public final String getStatusMessage() {
        return this.mStatusMsg;
    }
}
