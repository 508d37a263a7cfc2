package com.lanrilor.config;

/**
 * Whether connections may accept untrusted server certificates where a URL asks for it: the
 * system property "lanrilor.allowUntrustedConnections" (false unless set to true).
 */
public final class TrustSettings {
    private TrustSettings() {
    }

    public static boolean allowsUntrustedConnections() {
        return Boolean.getBoolean("lanrilor.allowUntrustedConnections");
    }
}
