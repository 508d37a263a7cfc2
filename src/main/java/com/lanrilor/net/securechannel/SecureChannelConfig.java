package com.lanrilor.net.securechannel;

import com.lanrilor.util.DeviceIdentity;

/**
 * A class that describes how to communicate with the AWCM server.
 * Contains data such as bundle id, uid, security capabilities, etc.
 */
public final class SecureChannelConfig {

    /**
     * The configuration type ID.
     */
    private String configTypeId = "";

    /**
     * The device's UID.
     */
    private String uid = "";

    /**
     * The secure channel URL used to communicate with the AWCM server.
     */
    private String channelUrl = "";

    /**
     * The current secure channel security level.
     */
    private SecurityLevel securityLevel;

    /**
     * The agent's bundle ID.
     */
    private String bundleId = "";

    /**
     * The URL of the admin server that originally pointed us to AWCM.
     */
    private String serverUrl = "";

    /**
     * The server certificate path.
     */
    private String serverCertPath;

    /**
     * The identity used by the device to communicate with AWCM.
     */
    private DeviceIdentity deviceIdentity;

    /**
     * Initializes a new SecureChannelConfig with no default values.
     */
    public SecureChannelConfig() {
        securityLevel = SecurityLevel.NONE;
    }

    /**
     * Initializes a new SecureChannelConfig with the given default values.
     * 
     * @param serverCertURL The admin server URL that originally pointed the
     *            agent to a local AWCM instance.
     * @param id The agent's bundle ID, or "com.lanrilor.androidagent" if this
     *            parameter is a null value or an empty string.
     * @param awID The device's UID.
     * @param configID The configuration type ID.
     * @param secureChannelURL The secure channel URL used to communicate with
     *            the AWCM server, if known.
     * @param secureLevel The current secure channel security level setting, if
     *            known.
     * @param identity The identity used by the device to communicate with AWCM,
     *            if known.
     * @param awServerCertPath The server certificate path.
     */
    public SecureChannelConfig(String serverCertURL, String id, String awID, String configID, String secureChannelURL,
            SecurityLevel secureLevel, DeviceIdentity identity, String awServerCertPath) {
        setServerUrl(serverCertURL);
        setBundleId(id);
        setUid(awID);
        setConfigTypeId(configID);
        setChannelUrl(secureChannelURL);
        securityLevel = secureLevel;
        deviceIdentity = identity;
        serverCertPath = awServerCertPath;
    }

    /**
     * Sets the secure channel security level.
     * 
     * @param level The secure channel security level.
     */
    public final void setSecurityLevel(SecurityLevel level) {
        securityLevel = level;
    }

    /**
     * Sets the device's secure channel identity.
     * 
     * @param deviceID The device's secure channel identity.
     */
    public final void setDeviceIdentity(DeviceIdentity deviceID) {
        deviceIdentity = deviceID;
    }

    /**
     * Sets the admin server URL.
     * 
     * @param value The admin server URL.
     */
    public final void setServerUrl(String value) {
        serverUrl = value == null ? "" : value;
    }

    /**
     * Gets whether this SecureChannelConfig has enough data to communicate with
     * the AWCM server correctly.
     * 
     * @return whether we have all of the information necessary to securely
     *         communicate with the AWCM server.
     */
    public final boolean isReady() {
        return (channelUrl != null && channelUrl.length() != 0) && deviceIdentity != null && serverCertPath != null;
    }

    /**
     * Gets the admin server URL.
     * 
     * @return the admin server URL.
     */
    public final String getServerUrl() {
        return serverUrl;
    }

    /**
     * Sets the bundle ID.
     * 
     * @param value The bundle ID. If this is a null value or an empty string,
     *            then the default value is used, which is
     *            "com.lanrilor.androidagent".
     */
    public final void setBundleId(String value) {
        bundleId = value == null || value.length() == 0 ? "com.lanrilor.androidagent" : value;
    }

    /**
     * Gets the bundle ID being used.
     * 
     * @return the bundle ID.
     */
    public final String getBundleId() {
        return bundleId;
    }

    /**
     * Sets the configtypeid.
     * 
     * @param value The configtypeid.
     */
    public final void setConfigTypeId(String value) {
        configTypeId = value == null ? "" : value;
    }

    /**
     * Gets the configtypeid being used.
     * 
     * @return the configtypeid.
     */
    public final String getConfigTypeId() {
        return configTypeId;
    }

    /**
     * Sets the device UID.
     * 
     * @param value The device UID.
     */
    public final void setUid(String value) {
        uid = value == null ? "" : value;
    }

    /**
     * Gets the device UID.
     * 
     * @return the UID.
     */
    public final String getUid() {
        return uid;
    }

    /**
     * Sets the secure channel URL used to connect to the server, if known.
     * 
     * @param value The secure channel URL used to connect to the server.
     */
    public final void setChannelUrl(String value) {
        channelUrl = value == null ? "" : value;
    }

    /**
     * Gets the secure channel URL used to connect to the server, if known.
     * 
     * @return the secure channel URL used to connect to the server, or an empty
     *         string if this value is not known.
     */
    public final String getChannelUrl() {
        return channelUrl;
    }

    /**
     * Sets the server certificate path.
     * 
     * @param value The server certificate path.
     */
    public final void setServerCertPath(String value) {
        serverCertPath = value;
    }

    /**
     * Gets the server certificate path.
     * 
     * @return the server certificate path.
     */
    public final String getServerCertPath() {
        return serverCertPath;
    }

    /**
     * Gets the secure channel security level, if known.
     * 
     * @return the secure channel security level, if known, or null if it is not
     *         known.
     */
    public final SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Gets the secure channel device identity, if known.
     * 
     * @return the secure channel device identity, if known, or null if it is
     *         not known.
     */
    public final DeviceIdentity getDeviceIdentity() {
        return deviceIdentity;
    }
}
