package com.lanrilor.net.securechannel;

/**
 * An interface that allow secure requests while providing the calling request a
 * way to define it's own unique key.
 * 
 */
public interface Securable {

    /**
     * Gets the envelop key that this request wants to use.
     * 
     * @return the envelop key.
     */
    String getEnvelopKey();
}
