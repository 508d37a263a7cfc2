package com.lanrilor.net;

public class BaseUrl {
    private int port = -1;
    private String scheme;
    private String host;
    private String path;

    public final void setPort(int port) {
        this.port = port;
    }

    public void setScheme(String scheme) {
        scheme = scheme.replace(":", "");
        scheme = scheme.replace("/", "");
        this.scheme = scheme;
    }

    /**
     * "api" becomes "/api", while "/api" is kept as is.
     */
    public final void setPath(String path) {
        if (!path.startsWith("/")) {
            this.path = "/" + path;
        }
        else {
            this.path = path;
        }
    }

    public final void setHost(String host) {
        // For example, "host:8080/" gives host "host" and port 8080. A missing or non-numeric port
        // after ':' is ignored, and the earlier port is kept.
        host = host.replace("/", "");

        if (host.contains(":")) {
            final String split_items[] = host.split(":");
            this.host = split_items[0];

            try {
                this.port = Integer.parseInt(split_items[1]);
            }
            catch (Exception e) {
                // Nice try buddy, malformed URL.
            }
        }
        else {
            this.host = host;
        }
    }

    public final int getPort() {
        return port;
    }

    /**
     * The port is left out only when it is 443 or 80, whatever the scheme. For example, host "h",
     * port 8443 and path "/x" give "h:8443/x".
     */
    public final String getAuthority() {
        final StringBuilder builder = new StringBuilder();
        builder.append(host);

        if (port != 443 && port != 80) {
            builder.append(":");
            builder.append(String.valueOf(port));
        }

        builder.append(path);

        return builder.toString();
    }

    public final String getScheme() {
        return scheme;
    }

    public final String getHost() {
        return host;
    }

    @Override
    public String toString() {
        String url = getScheme() + "://" + getAuthority();
        return url;
    }
}
