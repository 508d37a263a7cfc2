package com.lanrilor.net.securechannel;

import com.lanrilor.core.Base64Data;
import com.lanrilor.core.Preconditions;
import com.lanrilor.debug.DebugMode;
import com.lanrilor.net.GetRequest;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.plist.PlistException;
import com.lanrilor.util.Logger;

import org.xml.sax.SAXException;

/**
 * A GetRequest specifically for fetching the AWCM server's certificate.
 */
public final class CertificateRequest extends GetRequest {

    /**
     * The URL that should be used for the getServerAddress call.
     */
    private final String serverHost;

    /**
     * The certificate and secure channel URL information fetched from the
     * server.
     */
    private ServerCertInfo serverCertInfo = null;

    /**
     * The UID for the device making the certificate request.
     */
    private String deviceUid = "";

    /**
     * Initializes a new {@link GetRequest} with the given configuration, then
     * builds the request URL based on the given UID and hostname.
     * 
     * @param serverUrl The admin server URL used to configure the agent.
     * @param uid The UID for the device making the certificate request.
     * @param host The AWCM hostname.
     */
    public CertificateRequest(String serverUrl, String uid, String host) {
        super(serverUrl);
        deviceUid = uid;
        serverHost = host;
    }

    /**
     * Gets the certificate and secure channel URL information fetched from the
     * server.
     * 
     * @return a {@link ServerCertInfo} object describing the server certificate
     *         and AWCM secure channel URL, or an empty {@link ServerCertInfo}
     *         object if the server certificate and URL information could not
     *         be fetched.
     */
    public final ServerCertInfo getServerCertInfo() {
        return serverCertInfo == null ? ServerCertInfo.EMPTY : serverCertInfo;
    }

    @Override
    protected final int getConnectionTimeout() {
        return 300 * 1000;
    }

    @Override
    public final ServerUrl getServerAddress() {
        ServerUrl serverUrl = ServerUrl.parseUrl(serverHost, true);
        serverUrl.setPath("/deviceservices/ConnectionEndPoint.aws");
        serverUrl.clearQueryParams();
        serverUrl.addQueryParam("uid", deviceUid);
        serverUrl.addQueryParam("deviceType", String.valueOf(5));
        return serverUrl;
    }

    @Override
    protected final int getSoTimeout() {
        return 300 * 1000;
    }

    @Override
    public final void onResponse(byte[] responseBody) {
        Preconditions.requireNonNull(responseBody);
        String response = new String(responseBody);
        if (response.length() > 0) {
            if (DebugMode.isEnabled()) {
                Logger.debug("Response received from server:\r\n" + response);
            }
            PlistDictionary plist = new PlistDictionary();
            try {
                plist.parse(response);
                Base64Data b64Cert = (Base64Data) plist.get("certificate");
                String checkInUrl = (String) plist.get("checkInURL");
                serverCertInfo = new ServerCertInfo(b64Cert.getBytes(), checkInUrl);
            } catch (SAXException e) {
                Logger.debug("The passed XML was not valid.", e);
            } catch (PlistException e) {
                Logger.debug("The XML from the server is invalid.", e);
            }
        }
    }
}
