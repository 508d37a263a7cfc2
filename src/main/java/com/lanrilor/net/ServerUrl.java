/*
 * A BaseUrl with query parameters and a per-URL flag allowing untrusted certificates. parseUrl
 * splits a string with Android's Uri, keeps any explicit port, sets the path and collects
 * "name=value" query pairs. The overridden setScheme forces the scheme to https, with a default
 * port of 443, whatever the input. isAllowUntrusted honours the flag only when TrustSettings
 * allows untrusted connections. toString appends the query pairs to the base URL.
 */
package com.lanrilor.net;

import android.net.Uri;

import com.lanrilor.config.TrustSettings;
import com.lanrilor.core.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents URLs commonly used to connect to a server.
 */
public final class ServerUrl extends BaseUrl {
    private final HashMap queryParams = new HashMap();
    private boolean allowUntrusted;

    public static ServerUrl parseUrl(final String url, final boolean allowUntrusted) {
        Preconditions.requireNonEmpty(url);

        final ServerUrl returnUrl = new ServerUrl();
        final Uri parsedUri = Uri.parse(url);
        boolean portIsDifferent = false;

        returnUrl.setScheme(parsedUri.getScheme());
        returnUrl.setHost(parsedUri.getHost());

        // Uri.getPort() returns -1 when the URL has no port, so the 443 set by setScheme stays.
        portIsDifferent = parsedUri.getPort() > 0 & parsedUri.getPort() != returnUrl.getPort();

        if (portIsDifferent) {
            returnUrl.setPort(parsedUri.getPort());
        }

        returnUrl.setPath(parsedUri.getPath());

        int queryPos = url.indexOf("?");

        if (queryPos != -1 && queryPos < url.length() ) {
            String queryString = url.substring(queryPos+1);
            String[] queryPairs = queryString.split("&");

            for (final String oneQueryPair : queryPairs) {
                String[] items = oneQueryPair.split("=");

                if (items.length == 2) {
                    returnUrl.addQueryParam(items[0], items[1]);
                }
            }
        }

        returnUrl.allowUntrusted = allowUntrusted;
        return returnUrl;
    }

    @Override
    public final void setScheme(String scheme) {
        Preconditions.requireNonEmpty(scheme);

        // The argument is only checked; the stored scheme is always "https".
        super.setScheme("https");

        if (getPort() == -1) {
            setPort(443);
        }
    }

    /**
     * A later value for the same name replaces the earlier one.
     */
    public final void addQueryParam(final String name, final String value) {
        queryParams.put(name, value);
    }

    public final void setAllowUntrusted(final boolean allowUntrusted) {
        this.allowUntrusted = allowUntrusted;
    }

    public final boolean isAllowUntrusted() {
        return TrustSettings.allowsUntrustedConnections() ? allowUntrusted : false;
    }

    public final boolean isHttps() {
        return getScheme().equalsIgnoreCase("https");
    }

    public final void clearQueryParams() {
        queryParams.clear();
    }

    public final String getBaseUrl() {
        return getScheme() + "://" + getHost();
    }

    /**
     * HashMap order is unspecified, so parameters may come out in any order, and names and values
     * are appended without encoding.
     */
    @Override
    public final String toString() {
        final StringBuilder urlBuilder = new StringBuilder();
        boolean numQueries = true;

        urlBuilder.append(super.toString());

        for (final Iterator<Map.Entry<String, String>> it2 = queryParams.entrySet().iterator(); it2.hasNext(); ) {
            final Map.Entry<String, String> curKeyPair = it2.next();

            if (numQueries) {
                urlBuilder.append("?");
                numQueries = false;
            }
            else {
                urlBuilder.append("&");
            }

            urlBuilder.append(curKeyPair.getKey());
            urlBuilder.append("=");
            urlBuilder.append(curKeyPair.getValue());
        }

        return urlBuilder.toString();
    }
}
