/*
 * Builds an Apache DefaultHttpClient whose https scheme uses AllTrustSocketFactory with an
 * allow-all hostname verifier, and whose http scheme uses plain sockets on port 80. Callers
 * register extra https ports through addExtraHttpsPort. Those ports are read only when the client
 * lazily builds its connection manager, so they must be added before the first request runs. The
 * connection manager is a SingleClientConnManager, which handles one connection at a time.
 */
package com.lanrilor.net;

import android.util.Log;

import java.security.KeyStore;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public final class AllTrustHttpClient extends DefaultHttpClient {
    /**
     * Ports are stored as boxed Integers by autoboxing in addExtraHttpsPort, and the set drops
     * duplicates; createClientConnectionManager unboxes each one.
     */
    private Set extraHttpsPorts = new HashSet();

    /**
     * Loads an empty PKCS12 key store (null stream and password) to satisfy the SSLSocketFactory
     * constructor, then wraps it in AllTrustSocketFactory; any exception is logged and the method
     * returns null.
     */
    private SSLSocketFactory createAllTrustSocketFactory() {
        AllTrustSocketFactory socketFactory = null;

        try {
            final KeyStore nullKs = KeyStore.getInstance("PKCS12");
            nullKs.load(null, null);
            socketFactory = new AllTrustSocketFactory(this, nullKs);
            socketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            Log.e("Corvena", "Could not create All Trust SSL Socket Factory.", e);
            socketFactory = null;
        }

        return socketFactory;
    }

    /**
     * Must be called before the first execute, because the port set is read only when the
     * connection manager is created.
     */
    public final void addExtraHttpsPort(final int port) {
        extraHttpsPorts.add(port);
    }

    /**
     * DefaultHttpClient calls this the first time it needs its connection manager; each https
     * registration gets its own new socket factory.
     */
    protected final ClientConnectionManager createClientConnectionManager() {
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", createAllTrustSocketFactory(), 443));

        // Every registration uses the name "https", which the registry keys on, so each one
        // replaces the previous https scheme. The port registered last becomes the default for
        // https URLs that give no port; with the single port send() adds, that port replaces 443.
        for (final Iterator it = extraHttpsPorts.iterator(); it.hasNext(); ) {
            int port = ((Integer)it.next()).intValue();
            schemeRegistry.register(new Scheme("https", createAllTrustSocketFactory(), port));
        }

        return new SingleClientConnManager(getParams(), schemeRegistry);
    }
}
