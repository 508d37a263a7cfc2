package com.lanrilor.net.securechannel;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.util.DeviceIdentity;
import com.lanrilor.util.IdentityCertificate;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Gets the information needed to bootstrap a secure channel connection to
 * AWCM, then performs the initial checkin to get the secure channel
 * connection URL and security level.
 */
public final class SecureChannelBootstrap {

    /**
     * A static object used to store the most recently retrieved secure channel
     * configuration.
     */
    private static SecureChannelConfig currentConfig;

    /**
     * Fetches and validates a server certificate from AWCM.
     * 
     * @param host The AWCM hostname.
     * @return a {@link ServerCertInfo} object containing the server
     *         certificate, or null if the request failed.
     */
    private static ServerCertInfo fetchServerCertificate(String host) {
        CertificateRequest certRequest = new CertificateRequest(currentConfig.getServerUrl(),
            currentConfig.getUid(), host);
        try {
            certRequest.send();
        } catch (MalformedURLException e) {
            Logger.debug("The server certificate request endpoint was invalid.", e);
        }
        if (certRequest.getResponseStatusCode() == 200 && certRequest.getServerCertInfo().isUsable()) {
            return certRequest.getServerCertInfo();
        }
        return null;
    }

    /**
     * Performs authentication against the AWCM server.
     * 
     * @param checkInRequest A {@link CheckInRequest} object containing the
     *            information needed to perform the check-in.
     * @return a {@link ChannelInfo} object containing information about the
     *         secure channel, or null if the check-in failed.
     */
    private static ChannelInfo performCheckIn(CheckInRequest checkInRequest) {
        try {
            checkInRequest.send();
        } catch (MalformedURLException e) {
            Logger.debug("The check-in URL is malformed.", e);
        }
        ChannelInfo channelInfo = checkInRequest.getChannelInfo();
        if (checkInRequest.getResponseStatusCode() != 200 ||
            !channelInfo.matchesChallenge(checkInRequest.getChallenge())) {
            Logger.error("Secure Channel checkin has failed! Reverting to insecure communication.");
            currentConfig.setSecurityLevel(SecurityLevel.NONE);
            return null;
        }
        return channelInfo;
    }

    /**
     * Reports a failure in enrollment for debugging purposes, resets the
     * security level for the current configuration to {@link
     * SecurityLevel#NONE none}, then returns a new configuration.
     * 
     * @param enrollmentFailure The object that failed in authentication.
     * @return a new, authentication-less configuration that will fail when any
     *         attempt is made to communicate with AWCM.
     */
    private static SecureChannelConfig reportFailure(EnrollmentFailure enrollmentFailure) {
        Logger.error("Secure channel setup failed, check the server logs.");
        switch (enrollmentFailure) {
            case CERTIFICATE_REQUEST_FAILED:
                Logger.error("Certificate request message was unsuccessful.");
                break;
            case CHECK_IN_FAILED:
                Logger.error("Check-in message failed.");
                break;
            case DEVICE_IDENTITY_CREATION_FAILED:
                Logger.error("Could not create device identity.");
                break;
            case SERVER_CERTIFICATE_INVALID:
                Logger.error("The server certificate is untrusted.");
                break;
            default:
                // Nothing to do here.
                break;
        }
        currentConfig.setSecurityLevel(SecurityLevel.NONE);
        return new SecureChannelConfig();
    }

    /**
     * Creates a secure channel configuration using the given parameters and the
     * application's resources.
     * 
     * @param serverCertificateUrl The admin server URL that originally pointed
     *            the agent to a local AWCM instance, so the agent can check in
     *            against this URL and authenticate it.
     * @param id The agent's bundle ID.
     * @param awID The device's UID.
     * @param host The AWCM hostname.
     * @param assets The AssetManager for the application making a secure
     *            channel configuration.
     * @param applicationContext The Context for the application making a secure
     *            channel configuration.
     * @return a new, authenticated secure channel configuration, or an invalid
     *         secure channel configuration if authentication with AWCM
     *         failed.
     */
    public static SecureChannelConfig configure(
            String serverCertificateUrl, // The Admin server URL.
            String id, // The agent bundle ID.
            String awID, // The device UID.
            String host, // The AWCM hostname.
            AssetManager assets, // The application asset manager.
            Context applicationContext) {
        currentConfig = new SecureChannelConfig();

        if (serverCertificateUrl == null || serverCertificateUrl.length() == 0) {
            return currentConfig;
        }

        if (awID == null || awID.length() == 0) {
            return currentConfig;
        }

        if (host == null || host.length() == 0) {
            return currentConfig;
        }

        if (id == null || id.length() == 0) {
            return currentConfig;
        }

        if (assets == null) {
            return currentConfig;
        }

        currentConfig.setServerUrl(serverCertificateUrl);
        currentConfig.setUid(awID);
        currentConfig.setBundleId(id);

        ServerCertInfo certInfo = fetchServerCertificate(host);
        if (certInfo == null) {
            return reportFailure(EnrollmentFailure.CERTIFICATE_REQUEST_FAILED);
        }

        if (!saveServerCertificate(applicationContext, certInfo.getCertificate())) {
            return reportFailure(EnrollmentFailure.SERVER_CERTIFICATE_INVALID);
        }

        File clientCert = new File(applicationContext.getFilesDir().getAbsolutePath() + "/signedCert.cer");
        File pKey = new File(applicationContext.getFilesDir().getAbsolutePath() + "/certPkey.enc");
        String clientCertPath = clientCert.getAbsolutePath();
        String pKeyPath = pKey.getAbsolutePath();

        OpenSSLCryptUtil.getInstance();
        boolean identityCreated = OpenSSLCryptUtil.createDeviceIdentity(clientCertPath, currentConfig.getUid(), pKeyPath,
            LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
        if (identityCreated) {
            DeviceIdentity deviceID = new IdentityCertificate(clientCert.getAbsolutePath(),
                pKey.getAbsolutePath());
            currentConfig.setDeviceIdentity(deviceID);
        }
        if (!identityCreated) {
            return reportFailure(EnrollmentFailure.DEVICE_IDENTITY_CREATION_FAILED);
        }
        ChannelInfo channelInfo = performCheckIn(new CheckInRequest(currentConfig, certInfo.getCheckInUrl()));
        if (channelInfo == null) {
            return reportFailure(EnrollmentFailure.CHECK_IN_FAILED);
        }
        currentConfig.setSecurityLevel(channelInfo.getSecurityLevel());
        currentConfig.setChannelUrl(channelInfo.getChannelUrl());
        return currentConfig;
    }

    /**
     * Saves and perform basic validation on a server certificate.
     * 
     * @param applicationContext The Context for the application making a secure
     *            channel configuration.
     * @param certBytes The certificate byte array.
     * @return whether the certificate was retrieved and copied to the
     *         application's storage successfully.
     */
    private static boolean saveServerCertificate(Context applicationContext, byte[] certBytes) {
        boolean answer = false;
        FileOutputStream fos = null;
        try {
            fos = applicationContext.openFileOutput("serverCert.cer", Context.MODE_PRIVATE);
            fos.write(certBytes, 0, certBytes.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            return answer;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.debug("Could not close the server certificate file.", e);
                }
            }
        }
        File serverCert = new File(applicationContext.getFilesDir().getAbsolutePath() + "/serverCert.cer");
        if (certBytes != null && verifyServerCertificate(serverCert)) {
            currentConfig.setServerCertPath(serverCert.getAbsolutePath());
            answer = true;
        }
        return answer;
    }

    /**
     * Checks that the server certificate validates against the bundled root
     * certificate.
     * 
     * @param serverCertificate The server certificate to check.
     * @return whether the server certificate is valid.
     */
    private static boolean verifyServerCertificate(File serverCertificate) {
        boolean answer = false;
        File rootCert = null;
        try {
            rootCert = OpenSSLCryptUtil.exportRootCertificate();
        } catch (IOException e) {
            Logger.debug("The certificate that was bundled with the agent is corrupt.", e);
        }
        if (rootCert != null && rootCert.exists() && serverCertificate.exists()) {
            OpenSSLCryptUtil.getInstance();
            answer = OpenSSLCryptUtil.validateCert(serverCertificate.getAbsolutePath(), rootCert.getAbsolutePath());
        }
        return answer;
    }
}
