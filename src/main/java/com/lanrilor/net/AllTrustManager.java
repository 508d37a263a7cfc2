/*
 * An X509TrustManager that AllTrustSocketFactory installs in its SSLContext. Both check methods
 * return without throwing for any chain, so the handshake continues whatever certificates are
 * presented. It keeps references to the factory and client that created it.
 */
package com.lanrilor.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class AllTrustManager implements X509TrustManager {
     final AllTrustSocketFactory socketFactory;
    final AllTrustHttpClient client;

    AllTrustManager(final AllTrustSocketFactory factory, final AllTrustHttpClient httpClient) {
        super();
        socketFactory = factory;
        client = httpClient;
    }

    @Override
    public final void checkClientTrusted(final X509Certificate[] certs, final String authType) {
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] certs, final String authType) {

    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
