package com.lanrilor.net.securechannel;

/**
 * An enumeration describing the step in the handshake enrollment process
 * that failed.
 */
enum EnrollmentFailure {

    /**
     * The server certificate request attempt failed.
     */
    CERTIFICATE_REQUEST_FAILED,

    /**
     * The server certificate returned from the server could not be validated.
     */
    SERVER_CERTIFICATE_INVALID,

    /**
     * The client device identity could not be created.
     */
    DEVICE_IDENTITY_CREATION_FAILED,

    /**
     * The device was unable to check in to AWCM.
     */
    CHECK_IN_FAILED;
}
