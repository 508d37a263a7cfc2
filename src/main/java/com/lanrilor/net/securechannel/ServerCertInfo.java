package com.lanrilor.net.securechannel;

/**
 * A simple class that stores certificate and information pulled from the
 * server's certificate endpoint.
 */
public final class ServerCertInfo {

    /**
     * A blank {@link ServerCertInfo} object that can be used to indicate that a
     * server certificate and secure channel URL was not retrieved correctly.
     */
    public static final ServerCertInfo EMPTY = new ServerCertInfo(null, null);

    /**
     * The checkinUrl returned from the certificate endpoint.
     */
    public final String checkInUrl;

    /**
     * The server certificate returned from the certificate endpoint.
     */
    public byte[] certificate;

    /**
     * Initializes a new {@link ServerCertInfo} object with the given
     * information.
     * 
     * @param certBytes The server certificate returned from the certificate
     *            endpoint.
     * @param checkinUrl The checkinUrl returned from the certificate endpoint.
     */
    public ServerCertInfo(byte[] certBytes, String checkinUrl) {
        certificate = certBytes;
        checkInUrl = checkinUrl;
    }

    /**
     * Gets the server certificate returned from the certificate endpoint.
     * 
     * @return the certificate.
     */
    public final byte[] getCertificate() {
        return certificate;
    }

    /**
     * Gets the checkinUrl returned from the certificate endpoint.
     * 
     * @return the checkInUrl.
     */
    public final String getCheckInUrl() {
        return checkInUrl;
    }

    /**
     * Gets whether the data in this object is usable. If either of the
     * certificate or URL in this object is null, or if the URL is empty, then
     * this data was not pulled properly from the certificate endpoint and thus
     * this data is not usable.
     * 
     * @return whether the data in this object is usable.
     */
    public final boolean isUsable() {
        return certificate != null && checkInUrl != null && checkInUrl.length() > 0;
    }
}
