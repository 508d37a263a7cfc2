/*
 * Wraps another PostRequest so that its body and reply go over the secure channel whenever the
 * configuration is ready and set to SIGN_AND_ENCRYPT. In any other case the inner request's bytes,
 * address and response pass through unchanged. In secure mode the body is signed with the device
 * identity, enveloped to the server certificate, and put Base64-encoded under the inner request's
 * envelope key in a plist with identifying fields, then sent to the channel URL. The reply is
 * decrypted and verified before the inner request sees it. Each method builds a fresh
 * SecureMessageCodec from the shared config, so the mode is decided on each call.
 */
package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Base64Data;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.lang.CryptoException;
import com.lanrilor.net.PostRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.Logger;

import java.io.File;

/**
 * A PostRequest that can communicate via the secure channel.
 */
public final class SecuredRequest extends PostRequest {

    /**
     * The enveloped key specified by the inner request.
     */
    private String envelopKey = "Unassigned";

    /**
     * The PostRequest to be made via an AWCM secure channel.
     */
    private PostRequest innerRequest;

    /**
     * The current secure channel configuration.
     */
    private SecureChannelConfig config;

    /**
     * Initializes a new SecuredRequest that can transmit the given
     * PostRequest's 
     * {@link PostRequest#getPostData contents} via an AWCM secure channel.
     * 
     * @param secureChannelConfig The configuration used for the secure channel
     *            connection to AWCM.
     * @param requestToSecure The PostRequest to be secured.
     */
    public SecuredRequest(SecureChannelConfig secureChannelConfig, PostRequest requestToSecure) {
        // A null config gives the base request an empty server URL, and the next line substitutes
        // a blank config whose isReady is false, which keeps every later call in pass-through
        // mode.
        super(secureChannelConfig != null ? secureChannelConfig.getServerUrl() : "");
        config = secureChannelConfig == null ? new SecureChannelConfig() : secureChannelConfig;
        innerRequest = requestToSecure;
        if (innerRequest instanceof Securable) {
            envelopKey = ((Securable) innerRequest).getEnvelopKey();
        } else {
            // Logging this calls toString, which reads innerRequest, so innerRequest must already
            // be assigned here; envelopKey keeps "Unassigned" in this branch.
            Logger.warn(this + " does not implement Securable!");
        }
    }

    @Override
    protected final int getConnectionTimeout() {
        return 300 * 1000;
    }

    @Override
    public final String getContentType() {
        return innerRequest.getContentType();
    }

    @Override
    public final byte[] getPostData() {
        byte[] messageBytes = innerRequest.getPostData();
        if (messageBytes == null) {
            return messageBytes;
        }

        SecureMessageCodec codec = new SecureMessageCodec(config);
        if (codec.isSignAndEncrypt()) {
            // A null or empty key yields an empty body rather than falling back to the plaintext.
            if (envelopKey == null || envelopKey.length() == 0) {
                return new byte[0];
            }
            if (!codec.config.isReady()) {
                return new byte[0];
            }
            PlistDictionary plist = new PlistDictionary();
            plist.put("bundleId", codec.config.getBundleId());
            plist.put("uid", codec.config.getUid());
            plist.put("deviceType", String.valueOf(5));
            // setConfigTypeId turns null into an empty string, so this test alone decides whether
            // the key is written.
            if (codec.config.getConfigTypeId().length() > 0) {
                plist.put("configtypeid", codec.config.getConfigTypeId());
            }
            byte[] messageBodyBytes = null;
            byte[] signedData = null;
            // messageBytes is known to be non-null here, so only a zero-length body reaches the
            // else branch and maps the key to an empty string.
            if (messageBytes != null && messageBytes.length > 0) {
                File clientCert = new File(codec.config.getDeviceIdentity().certificatePath);
                File pKey = new File(codec.config.getDeviceIdentity().privateKeyPath);

                // If either identity file is missing, signedData stays null and the key below gets
                // an empty string, while the identifying fields are still sent.
                if (clientCert.exists() && pKey.exists()) {
                    OpenSSLCryptUtil.getInstance();
                    signedData = OpenSSLCryptUtil.createSignedCms(messageBytes, codec.config.getDeviceIdentity().privateKeyPath,
                        codec.config.getDeviceIdentity().certificatePath, LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
                }
                File serverCert = new File(codec.config.getServerCertPath());
                if (signedData != null && serverCert.exists()) {
                    OpenSSLCryptUtil.getInstance();
                    messageBodyBytes = OpenSSLCryptUtil.createEnvelopedCms(signedData, codec.config.getServerCertPath());
                    plist.put(envelopKey, new Base64Data(messageBodyBytes));
                } else {
                    plist.put(envelopKey, "");
                }
            } else {
                plist.put(envelopKey, "");
            }
            // The XML is wrapped in plist tags by hand and encoded with the platform default
            // charset.
            return (("<plist>" + plist.toXml() + "</plist>")).getBytes();
        }
        return messageBytes;
    }

    @Override
    public final ServerUrl getServerAddress() {
        // In secure mode the request goes to the channel URL from check-in instead of the inner
        // request's own address.
        if (new SecureMessageCodec(config).isSignAndEncrypt()) {
            return ServerUrl.parseUrl(config.getChannelUrl(), true);
        }
        return innerRequest.getServerAddress();
    }

    @Override
    protected final int getSoTimeout() {
        return 300 * 1000;
    }

    @Override
    public final void onResponse(byte[] responseBody) {
        byte[] responseBytes = responseBody;
        SecureMessageCodec codec = new SecureMessageCodec(config);
        // Decryption is tried only on a non-empty 200 reply; any other reply is forwarded as
        // received.
        boolean validResponse = responseBody.length > 0 && getResponseStatusCode() == 200;
        if (codec.isSignAndEncrypt() && validResponse) {
            try {
                // verifyAndDecrypt returns null when decryption or signature verification yields
                // nothing, so the inner request can receive null.
                responseBytes = codec.verifyAndDecrypt(responseBody);
            } catch (CryptoException e) {
                Logger.debug("Couldn't decode the secure message!", e);
                // A CryptoException is reported to the inner request as an empty body.
                responseBytes = new byte[0];
            }
        }
        innerRequest.onResponse(responseBytes);
    }

    @Override
    public final String toString() {
        return innerRequest.toString();
    }
}
