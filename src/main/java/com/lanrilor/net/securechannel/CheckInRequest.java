package com.lanrilor.net.securechannel;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.util.Logger;

/**
 * A PostRequest specifically for checking in with the AWCM check-in endpoint.
 */
public final class CheckInRequest extends PostRequest {

    /**
     * The AWCM check-in URL.
     */
    private final String checkInUrl;

    /**
     * The pseudo-random challenge that was sent to the server to be
     * authenticated.
     */
    private String challenge;

    /**
     * The information about the secure channel returned by the server, if any.
     */
    ChannelInfo channelInfo;

    /**
     * The current secure channel configuration.
     */
    SecureChannelConfig config;

    /**
     * Initializes a new {@link CheckInRequest} with the information from the
     * given {@link SecureChannelConfig} object. The check-in URL is also saved.
     * 
     * @param checkInConfig The information necessary to check-in to the AWCM
     *            server.
     * @param url The AWCM check-in URL.
     */
    public CheckInRequest(SecureChannelConfig checkInConfig, String url) {
        super(checkInConfig.getServerUrl());
        config = checkInConfig;
        checkInUrl = url;
    }

    /**
     * Gets information about the secure channel returned by the server, if any.
     * 
     * @return a {@link ChannelInfo} object containing secure channel
     *         information, or an empty ChannelInfo object if the check-in
     *         failed.
     */
    public final ChannelInfo getChannelInfo() {
        return channelInfo == null ? ChannelInfo.EMPTY : channelInfo;
    }

    /**
     * Gets the pseudo-random challenge that was sent to the server for
     * authentication.
     * 
     * @return the challenge.
     */
    public final String getChallenge() {
        return challenge;
    }

    @Override
    protected final int getConnectionTimeout() {
        return 300 * 1000;
    }

    @Override
    public final String getContentType() {
        return "text/xml";
    }

    @Override
    public final byte[] getPostData() {
        HandshakeMessage message = HandshakeMessage.create(config.getBundleId(), config.getDeviceIdentity());
        if (message != null) {
            challenge = message.getChallenge();
            return (message.serialize(config.getUid(), config.getServerCertPath()));
        }
        return null;
    }

    @Override
    public final ServerUrl getServerAddress() {
        return ServerUrl.parseUrl(checkInUrl, true);
    }

    @Override
    protected final int getSoTimeout() {
        return 300 * 1000;
    }

    @Override
    public final void onResponse(byte[] responseBody) {
        Preconditions.requireNonNull(responseBody);
        String response = new String(responseBody);
        if (!response.equals("")) {
            Logger.debug("Received from server:\r\n" + response);
            channelInfo = ChannelInfo.parse(response, config.getDeviceIdentity(), config.getServerCertPath());
        } else {
            Logger.debug("Empty response received from server.");
        }
    }
}
