/*
 * Runs single HTTP requests with the legacy DefaultHttpClient, using a fresh client for each call.
 * Callers set mUrl, mUrlPath, mQuery, mBody and mHeaders, then call sendGet, sendPost, sendPut or
 * sendDelete. Each builds its request from getUrl and passes it to execute, which applies the
 * headers and timeouts and fills mStatusCode, mResponseHeaders and mResponseData. Results are read
 * from those fields after the call. The request fields are not cleared, so they carry over to the
 * next request on the same instance.
 */
package com.lanrilor.chat.net.endpoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ChatHttpClient {
    public byte[] mResponseData;
    public Header[] mResponseHeaders;
    public int mStatusCode;
    /**
     * Sent by sendPost and sendPut; a null body is replaced by an empty array, and that array
     * stays.
     */
    protected byte[] mBody = null;
    /**
     * No constructor here sets it, and setHttpHeaders reads it on every request, so a subclass or
     * caller must create it before any send.
     */
    protected HeaderGroup mHeaders;
    protected String mQuery;
    protected String mUrl;
    /**
     * Appended after mUrl by getUrl.
     */
    protected String mUrlPath;

    protected ChatHttpClient() {
    }

    public ChatHttpClient(String serverUrl, String urlPath) {
        mUrl = serverUrl;
        mUrlPath = urlPath;
    }

    /**
     * A null URI returns null and leaves the response fields untouched. Otherwise they are cleared
     * first, so a failed request or a response without an entity leaves no earlier response.
     */
    protected HttpResponse execute(HttpClient httpclient, HttpRequestBase request) throws IOException {
        HttpResponse response = null;
        URI uri = request.getURI();
        if (uri == null) {
            return response;
        }

        setHttpHeaders(request);
        setHttpParams(request);
        mResponseData = null;
        mResponseHeaders = null;
        mStatusCode = 0;
        // If this throws, the fields stay cleared with status 0 and the exception goes to the
        // caller.
        response = httpclient.execute(request);

        if (response != null) {
            mResponseHeaders = response.getAllHeaders();
            mStatusCode = response.getStatusLine().getStatusCode();

            HttpEntity entity = response.getEntity();

            if (entity != null) {

                InputStream instream = entity.getContent();
                mResponseData = IOUtils.toByteArray(instream);

                instream.close();
            }
        }

        return response;
    }

    /**
     * Names are compared case-sensitively and the first match wins. It returns null when the
     * header is absent or no response headers were stored.
     */
    protected String getHeaderValue(String headerName) {
        String value = null;

        if (mResponseHeaders != null) {
            for (Header h : mResponseHeaders) {
                if (h.getName().equals(headerName)) {
                    value = h.getValue();
                    break;
                }
            }
        }
        return value;
    }

    protected HttpClient getHttpClient() {
        HttpClient client = new DefaultHttpClient();
        return client;
    }

    protected String getUrl() {
        return "http://" + mUrl + mUrlPath;
    }

    /**
     * The outcome is recorded only in the response fields; an IOException is printed and
     * swallowed.
     */
    protected void sendDelete() {
        try {
            HttpClient httpclient = getHttpClient();

            HttpDelete method = new HttpDelete(getUrl());
            execute(httpclient, method);

            httpclient.getConnectionManager().shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * mQuery, when set, goes after a "?". The body is decoded with the platform default charset.
     * An IOException is printed and swallowed, and null is returned.
     */
    protected String sendGet() {
        String response_data = null;
        try {
            String url = getUrl() + (mQuery == null ? "" : "?" + mQuery);

            HttpClient httpclient = getHttpClient();

            HttpGet getReq = new HttpGet(url);
            execute(httpclient, getReq);
            httpclient.getConnectionManager().shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mResponseData != null) {
            try {
                response_data = new String(mResponseData);
            } catch (Exception e) {
                response_data = null;
            }
        }
        return response_data;
    }

    /**
     * Posts mBody and returns the body decoded with the platform default charset. It returns null
     * if no body arrived or an IOException was printed and swallowed.
     */
    protected String sendPost() {
        String response_data = null;
        try {
            HttpClient httpclient = getHttpClient();

            HttpPost postReq = new HttpPost(getUrl());
            if (mBody == null) {
                mBody = new byte[0];
            }

            ByteArrayEntity entity = new ByteArrayEntity(mBody);

            postReq.setEntity(entity);
            execute(httpclient, postReq);

            httpclient.getConnectionManager().shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mResponseData != null) {
            try {
                response_data = new String(mResponseData);
            } catch (Exception e) {
                response_data = null;
            }
        }
        return response_data;
    }

    protected String sendPut() {
        String response_data = null;
        HttpClient httpclient = getHttpClient();
        try {
            HttpPut putReq = new HttpPut(getUrl());
            // These 120-second timeouts are set before execute, so setHttpParams finds a connect
            // timeout and leaves both in place.
            int timeoutConnection = 120000;
            HttpParams putParams = putReq.getParams();
            HttpConnectionParams.setConnectionTimeout(putParams, timeoutConnection);
            int timeoutSocket = 120000;
            HttpConnectionParams.setSoTimeout(putParams, timeoutSocket);

            if (mBody == null) {
                mBody = new byte[0];
            }

            ByteArrayEntity entity = new ByteArrayEntity(mBody);
            putReq.setEntity(entity);
            HttpResponse response = execute(httpclient, putReq);
            // Returns the body only when the response had an entity; the finally shuts the
            // connection manager down on both paths.
            if (response != null && response.getEntity() != null) {
                response_data = new String(mResponseData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return response_data;
    }

    protected void setHttpHeaders(HttpRequestBase request) {
        // setHeader replaces any earlier header of the same name, so when mHeaders holds several
        // with one name only the last is sent.
        for (Header header : mHeaders.getAllHeaders()) {
            request.setHeader(header);
        }
    }

    /**
     * Sets 60000 ms, that is 60 seconds, for both the connect and the read timeout, unless the
     * request already carries its own connect timeout.
     */
    protected void setHttpParams(HttpRequestBase request) {
        HttpParams httpParams = request.getParams();
        if (httpParams.getParameter(CoreConnectionPNames.CONNECTION_TIMEOUT) != null) {
            return;
        }
        int timeoutConnection = 60000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

    }
}
