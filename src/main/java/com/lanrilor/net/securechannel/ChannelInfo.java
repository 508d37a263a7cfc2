package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Base64Data;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.plist.PlistException;
import com.lanrilor.util.DeviceIdentity;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A class representing secure channel information retrieved from the remote
 * AWCM server in response to a device check-in.
 */
public final class ChannelInfo {

    /**
     * A blank {@link ChannelInfo} object, returned if the response could not be
     * read or verified.
     */
    public static final ChannelInfo EMPTY = new ChannelInfo(null, null, null);

    /**
     * The secure channel URL returned by the AWCM server.
     */
    private final String channelUrl;

    /**
     * The secure channel's security level, as returned by the AWCM server.
     */
    private final SecurityLevel securityLevel;

    /**
     * The challenge returned by the AWCM server.
     */
    private final String challenge;

    /**
     * Initializes a new {@link ChannelInfo} object with the given secure
     * channel URL, security level setting, and returned challenge.
     * 
     * @param url The secure channel URL returned by the AWCM server.
     * @param level The secure channel security level returned by the AWCM
     *            server.
     * @param message The challenge returned by the AWCM server.
     */
    private ChannelInfo(String url, SecurityLevel level, String message) {
        channelUrl = url;
        securityLevel = level;
        challenge = message;
    }

    /**
     * Creates a new {@link ChannelInfo} object from the given response XML.
     * 
     * @param responseXml The check-in response XML from the AWCM server.
     * @param deviceIdentity The agent's current device identity.
     * @param serverCertPath The path to the server certificate that validates
     *            the secure channel.
     * @return a {@link ChannelInfo} object based on the response XML, or
     *         {@link #EMPTY} if the information received from the server could
     *         not be read or failed verification.
     */
    public static ChannelInfo parse(String responseXml, DeviceIdentity deviceIdentity,
            String serverCertPath) {
        PlistDictionary plist = new PlistDictionary();
        byte[] ack = null;
        try {
            plist.parse(responseXml);
            Base64Data b64Ack = (Base64Data) plist.get("ack");
            ack = b64Ack.getBytes();
        } catch (SAXException e) {
            Logger.debug("Error in parsing the handshake response from the server to a plist dictionary.", e);
        } catch (PlistException e) {
            Logger.debug("Error in pulling the 'ack' key from the handshake response.", e);
        }

        File pkey = new File(deviceIdentity.privateKeyPath);
        byte[] signedAndEnveloped = null;
        if (ack != null && pkey.exists()) {
            OpenSSLCryptUtil.getInstance();
            signedAndEnveloped = OpenSSLCryptUtil.decryptEnvelopedCms(ack, deviceIdentity.privateKeyPath,
                LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
        }

        byte[] verified = null;
        if (signedAndEnveloped != null) {

            File rootCert = null;
            try {
                rootCert = OpenSSLCryptUtil.exportRootCertificate();
                File serverCert = new File(serverCertPath);

                if (rootCert.exists() && serverCert.exists())
                {
                    OpenSSLCryptUtil.getInstance();
                    verified = OpenSSLCryptUtil.verifySignature(signedAndEnveloped, serverCertPath, rootCert.getAbsolutePath());
                }
            } catch (IOException e) {
                Logger.debug("Error in exporting the root certificate for signature verification.", e);
            }
        }
        if (verified != null) {
            PlistDictionary serverResponse = new PlistDictionary();
            try {
                serverResponse.parse(new String(verified));
            } catch (SAXException e) {
                Logger.debug("Error in creating plist dictionary from signed bytes.", e);
            }
            try {
                String respondedChallenge = (String) serverResponse.get("challenge");
                String channelUrl = (String) serverResponse.get("channelUrl");
                String level = (String) serverResponse.get("security");
                Logger.debug("Security level is " + level);
                return new ChannelInfo(channelUrl, SecurityLevel.fromString(level), respondedChallenge);
            } catch (PlistException e) {
                Logger.debug("Error in pulling values from the response plist dictionary.", e);
            }
        }
        return ChannelInfo.EMPTY;
    }

    /**
     * Attempts to verify a challenge sent to the server in an initial check-in
     * message. If this object describes a valid secure channel, and the
     * challenge that was sent in the initial check-in message matches the
     * challenge reported by this object, then the challenge and channel are
     * verified.
     * 
     * @param challengeToCheck A challenge that was sent in an initial check-in
     *            message.
     * @return whether the challenge that was sent in the initial check-in
     *         message matches the challenge reported by this object, and
     *         whether the secure channel described by the object is valid
     *         (based on its URL and security level). If either of these
     *         requirements is not satisfied, this method returns false.
     */
    public final boolean matchesChallenge(String challengeToCheck) {
        return channelUrl != null && !channelUrl.equals("") &&
            securityLevel != SecurityLevel.UNKNOWN &&
            (challengeToCheck != null && challenge.equalsIgnoreCase(challengeToCheck));
    }

    /**
     * Gets the secure channel URL returned by the AWCM server.
     * 
     * @return the channelUrl.
     */
    public final String getChannelUrl() {
        return channelUrl;
    }

    /**
     * Gets the secure channel's security level, as returned by the AWCM server.
     * 
     * @return the securityLevel.
     */
    public final SecurityLevel getSecurityLevel() {
        return securityLevel == null ? SecurityLevel.UNKNOWN : securityLevel;
    }
}
