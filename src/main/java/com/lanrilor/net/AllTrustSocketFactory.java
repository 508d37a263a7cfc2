/*
 * Subclass of Apache's SSLSocketFactory that builds its own TLS SSLContext around a single
 * AllTrustManager and creates every socket from that context instead of the superclass's. The
 * superclass still receives the constructor's key store, which AllTrustHttpClient passes as an
 * empty PKCS12 store. AllTrustHttpClient then sets the hostname verifier on the new factory.
 */
package com.lanrilor.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class AllTrustSocketFactory extends SSLSocketFactory {
     /**
      * Initialized in the constructor; both createSocket overrides take their sockets from its
      * socket factory.
      */
     SSLContext sslContext;
     final AllTrustHttpClient owner;

    public AllTrustSocketFactory(final AllTrustHttpClient httpClient,
            final KeyStore keyStore) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        // The super constructor must run first and builds its own context from keyStore, which the
        // overrides below then bypass.
        super(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        owner = httpClient;
        final X509TrustManager tm = new AllTrustManager(this, httpClient);
        // Null key managers and a null random source select the provider defaults; the only trust
        // manager is the AllTrustManager.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    /**
     * Supplies the unconnected socket that the connection code later connects.
     */
    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes the underlying one.
     */
    @Override
    public final Socket createSocket(final Socket socket, final String host,
            int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }
}
