/*
 * Runs one HTTP request and handles its response, with subclasses supplying the address, method,
 * body and request object. send() builds the request and adds the user agent and custom headers.
 * When an HmacHeader is set and configured, it also adds signed authentication headers. It then
 * applies timeouts, picks a plain or all-trust client, executes, and passes the response to
 * responseAction, which dispatches on the status code to overridable handlers. Results live in
 * shared fields: status code, response headers and body bytes, which handleOKResponse fills before
 * calling onResponse. A redirect re-parses Location into mServerConn and calls send() again, so
 * these fields describe the last response.
 */
package com.lanrilor.net;

import android.content.Context;
import android.os.PowerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.lanrilor.core.DateFormatter;
import com.lanrilor.util.Logger;

abstract class BaseHttpRequest {
    protected static final String USER_AGENT           = "User-Agent";
    protected static final String CONTENT_TYPE         = "Content-Type";
    protected static final String REDIRECT_HEADER      = "Location";

    /**
     * Read buffer size, and initial capacity of the output buffer, used by
     * translateServerResponse.
     */
    private static final int STREAM_BLOCK_SIZE = 512;

    /**
     * Response header name and value that isHMACInvalid checks on a 403 to decide whether
     * handleInvalidHMAC runs.
     */
    protected static String HMAC_HTTP_RESPONSE_STATUS_HEADER = "x-aw-status";
    protected static String INVALID_HMAC_STATUS_CODE = "1001";

    protected String mUserAgent;
    /**
     * Zero until a response arrives; then the response code, or 500 when sending or reading the
     * body fails.
     */
    int mStatusCode = 0;
    /**
     * Null before the first send(), which fills it from getServerAddress(). A redirect replaces it
     * with the parsed Location target, so the next send() uses that URL.
     */
    ServerUrl mServerConn = null;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Optional; without it, or when it reports itself unconfigured, no authentication headers are
     * added.
     */
    protected HmacHeader mHMACHeader = null;
    Header[] mResponseHeaders;
    private byte[] mResponseBytes;

    /**
     * A null user agent becomes "", which send() takes as a reason to leave the User-Agent header
     * unset.
     */
    public BaseHttpRequest(String userAgent) {
        if (userAgent == null) {
            userAgent = "";
        }

        mUserAgent = userAgent;
    }

    /**
     * Order matters: method, body, canonical resource and date formatter must all be on
     * mHMACHeader before computeSignature runs, because the signature string reads each of them.
     * The Authorization value is the device UID, a colon, then the Base64 signature.
     */
    void addHMACHeadersToRequest(final HttpUriRequest httpRequest) {
        if (null == mHMACHeader || mHMACHeader.isConfigured() == false)
            return;

        mHMACHeader.setRequestMethod(getRequestMethod());
        setHMACRequestBody();
        mHMACHeader.setCanonicalizedResource(getCanonicalizedResource());
        mHMACHeader.dateFormatter = new DateFormatter();

        final Header[] requestHMACHeaders = new Header[] {
                new BasicHeader("aw-auth-signature-version", mHMACHeader.signatureVersion),
                new BasicHeader("aw-auth-signature-method", "HMAC-SHA1"),
                new BasicHeader("aw-auth-realm", "device"),
                new BasicHeader("aw-device-uid", mHMACHeader.deviceUid),
                new BasicHeader("aw-auth-group-id", mHMACHeader.groupId),
                new BasicHeader("Date", mHMACHeader.dateFormatter.format()),
                new BasicHeader("Authorization", mHMACHeader.deviceUid + ":" + mHMACHeader.computeSignature())
        };

        for (final Header hmacHeader : requestHMACHeaders) {
            httpRequest.addHeader(hmacHeader);
        }
    }

    /**
     * Creates and acquires a new partial wake lock, which keeps the CPU running. A later call
     * replaces mWakeLock, so releaseWakeLock releases only the most recent lock.
     */
    public boolean aquireWakeLock(Context context) {
        final boolean wakeLockAcquired;
        PowerManager powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));

        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Logger.getTag());
        if (mWakeLock != null) {
            mWakeLock.acquire();
            wakeLockAcquired = true;
        }
        else {
            Logger.warn("BaseMessage.acquireWakeLock - Failed to acquire wakelock.");
            wakeLockAcquired = false;
        }

        return wakeLockAcquired;
    }

    /**
     * Host, then port unless it is 80 or 443, then path, all lowercased, with no scheme or query.
     * For example, host "Api.Host", port 8443 and path "/Svc" give "api.host:8443/svc". It reads
     * getServerAddress(), not mServerConn.
     */
    public String getCanonicalizedResource() {
        return getServerAddress().getAuthority().toLowerCase();
    }

    /**
     * Timeouts are in milliseconds; setHttpParams applies this and getSoTimeout, and subclasses
     * may override the 60-second defaults.
     */
    protected int getConnectionTimeout() {
        return 60000;
    }

    protected String getContentType() {
        return "";
    }

    /**
     * send() copies entries into the request with addHeader, so they add to headers of the same
     * name rather than replacing them. Keys and values must be Strings, because send() reads the
     * entries as Map.Entry<String, String>.
     */
    protected Map getCustomHttpHeaders() {
        return Collections.emptyMap();
    }

    protected abstract HttpUriRequest getHttpRequest();

    protected abstract HttpUriRequest getHttpRequest(String url);

    /**
     * Empty by default; GetRequest hands this to the HMAC body hash, and an empty array gives an
     * empty body hash.
     */
    protected byte[] getPostData() {
        return new byte[]{};
    }

    protected abstract String getRequestMethod();

    public Header[] getResponseHeaders() {
        return mResponseHeaders;
    }

    public int getResponseStatusCode() {
        return mStatusCode;
    }

    public abstract ServerUrl getServerAddress();

    public byte[] getServerResponse() {
        return mResponseBytes;
    }

    /**
     * Returns the value of the first header named exactly "x-aw-version" (case-sensitive), or ""
     * when there is none or no response has been received yet.
     */
    public String getServerVersion() {
        String returnVersion = "";

        if (mResponseHeaders != null && mResponseHeaders.length != 0) {
            try {
                for (final Header header : mResponseHeaders) {
                    if (!header.getName().equals("x-aw-version")) {
                        continue;
                    }

                    return header.getValue();
                }
            }
            catch (Exception e) {
                returnVersion = "";
            }
        }

        return returnVersion;
    }

    protected int getSoTimeout() {
        return 60000;
    }

    protected void handleConflictResponse(HttpResponse response) {
        Logger.error("Http Conflict Status");
    }

    /**
     * On a 403, runs the handleInvalidHMAC hook only when the response carries the invalid-HMAC
     * status value.
     */
    protected void handleForbiddenResponse(HttpResponse response) {
        if (isHMACInvalid(response))
            handleInvalidHMAC();
    }

    protected void handleInvalidHMAC() {

    }

    /**
     * Fallback for every status code responseAction does not list; it only logs.
     */
    protected void handleNotOKResponse(HttpResponse response) {
        Logger.error("Http Default Status");
        Logger.error("AWHttpRequest: Response code" + response.getStatusLine().getStatusCode());
    }

    /**
     * Reads the body into mResponseBytes through translateServerResponse, unzipping it when
     * Content-Encoding is "gzip" in any case. Any failure, including a response with no entity, is
     * logged and sets mStatusCode to 500.
     */
    public void handleOKResponse(HttpResponse response) {
        Logger.debug("Http OK Status");

        HttpEntity entity = response.getEntity();
        InputStream contentStream;

        try {
            contentStream = entity.getContent();

            final Header contentEncoding = response.getFirstHeader("Content-Encoding");

            if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                contentStream = new GZIPInputStream(contentStream);

            translateServerResponse(contentStream);
        }
        catch(Exception e) {
            Logger.error("Error in reading the HTTP response body.", e);
            mStatusCode = 500;
        }
        finally {
            // consumeContent releases the entity's stream, and it runs whether or not reading
            // succeeded.
            if (entity != null) {
                try {
                    entity.consumeContent();
                }
                catch (IOException e) {
                    Logger.error("Error in cleaning up the HTTP entity.", e);
                }
            }
        }
    }

    /**
     * If several Location headers are present, the last one wins.
     */
    protected void handleRedirectResponse(HttpResponse response) throws MalformedURLException {
        String redirectUrl = null;

        for (final Header header : response.getAllHeaders()) {
            if (header.getName().equals("Location")) {
                redirectUrl = header.getValue();
            }
        }

        if (redirectUrl != null) {
            // Keeps the allowUntrusted flag of the current URL; with no current URL the flag is
            // false.
            final String previousUrl = (mServerConn == null) ? null : mServerConn.toString();

            if (mServerConn == null) {
                mServerConn = ServerUrl.parseUrl(redirectUrl, false);
            }
            else {
                mServerConn = ServerUrl.parseUrl(redirectUrl, mServerConn.isAllowUntrusted());
            }

            // Stops only when the new URL string equals the current one, such as a 302 whose
            // Location parses to the same URL.
            if (mServerConn.toString().equals(previousUrl)) {
                Logger.error("Redirect points back to the same location: " + redirectUrl);
                return;
            }

            // Recursive call on this same object; because mServerConn is now set, the request is
            // built from the new URL, and the status, headers and body are overwritten.
            send();
        }
    }

    protected void handleUnauthorizedResponse(HttpResponse response) {
        Logger.error("Http UnAuthorised Status");
    }

    /**
     * Looks at the first header whose name matches exactly and compares its value ignoring case;
     * without that header the result is false.
     */
    public boolean isHMACInvalid(final HttpResponse httpResponse) {
        final Header[] responseHeaders = httpResponse.getAllHeaders();
        boolean result = false;

        for (final Header header : responseHeaders) {
            if (header.getName().equals(HMAC_HTTP_RESPONSE_STATUS_HEADER)) {
                result = header.getValue().equalsIgnoreCase(INVALID_HMAC_STATUS_CODE)
                         ? true
                         : false;
                break;
            }
        }
        return result;
    }

    /**
     * Hook called with the full body after a 200 or 206 response is read; empty here.
     */
    public void onResponse(byte[] serverResponseBody) {

    }

    /**
     * Does nothing when aquireWakeLock was never called.
     */
    public void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * The loop body runs exactly once; the for form only fixes the status code for the switch.
     * Returns true for 200, 206 and the redirect codes, and false otherwise. For a redirect, true
     * only means it was followed, and mStatusCode then holds the follow-up's code.
     */
    protected boolean responseAction(HttpResponse response) throws MalformedURLException {
        boolean result = true;

        for (final int responseCode = response.getStatusLine().getStatusCode();;) {
            Logger.debug((new StringBuilder()).append("Response code is: ").append(responseCode).toString());
            switch (responseCode) {
                case 200:
                case 206:
                    handleOKResponse(response);
                    break;

                case 301:
                case 302:
                case 303:
                case 307:
                    handleRedirectResponse(response);
                    break;

                case 401:
                    handleUnauthorizedResponse(response);
                    result = false;
                    break;

                case 403:
                    handleForbiddenResponse(response);
                    result = false;
                    break;

                case 409:
                    handleConflictResponse(response);
                    result = false;
                    break;

                default:
                    handleNotOKResponse(response);
                    result = false;
                    break;
            }
            break;
        }

        return result;
    }

    /**
     * On the first call mServerConn is null, so the address comes from getServerAddress() and the
     * subclass's default request; after a redirect the request is built from mServerConn's string.
     * Any exception is logged and becomes status 500. A new client is created per call, and its
     * connection manager is shut down in finally.
     */
    public void send() throws MalformedURLException {
        HttpUriRequest request;
        org.apache.http.client.HttpClient httpClient;

        if (mServerConn == null) {
            mServerConn = getServerAddress();
            request = getHttpRequest();
        }
        else {
            request = getHttpRequest(mServerConn.toString());
        }

        httpClient = null;

        ServerUrl serverConn = mServerConn;
        Logger.warn((new StringBuilder()).append("Sending ").append(this).append(" to ").append(serverConn.toString()).toString());

        try {
            // mUserAgent is never null, because the constructor maps null to "".
            if (mUserAgent.length() > 0) {
                request.setHeader("User-Agent", mUserAgent);
            }

            final Map customHeaders = getCustomHttpHeaders();

            if (customHeaders != null) {
                for (final Iterator<Map.Entry<String, String>> iterator = customHeaders.entrySet().iterator(); iterator.hasNext();) {
                    final Map.Entry<String, String> curKeyPair = iterator.next();
                    request.addHeader(curKeyPair.getKey(), curKeyPair.getValue());
                }

            }

            // HMAC headers are added after the custom headers and before the timeouts are set.
            addHMACHeadersToRequest(request);
            setHttpParams(request);

            if (null != request) {
                // The all-trust client is used only for https URLs whose isAllowUntrusted is true,
                // which also requires the global trust setting. The URL's port is added before
                // execute, when the client builds its schemes.
                if (serverConn.isHttps() && serverConn.isAllowUntrusted()) {
                    final AllTrustHttpClient trustAllClient = new AllTrustHttpClient();
                    trustAllClient.addExtraHttpsPort(serverConn.getPort());
                    httpClient = (org.apache.http.client.HttpClient) trustAllClient;
                }
                else {
                    httpClient = (org.apache.http.client.HttpClient) new DefaultHttpClient();
                }

                final HttpResponse response = httpClient.execute(request);

                if (null != response) {
                    // Recorded before dispatch, so a redirect's recursive send() can overwrite it.
                    mStatusCode = response.getStatusLine().getStatusCode();
                    mResponseHeaders = response.getAllHeaders();

                    if (!responseAction(response)) {
                        Logger.debug("HTTP Response Status Code: " + response.getStatusLine().getStatusCode());
                        Logger.debug("HTTP Response Status Reason Phrase: " + response.getStatusLine().getReasonPhrase());
                    }
                }
                else {
                    mStatusCode = 500;
                }
            }
        }
        catch (Exception e) {
            Logger.error("Error in sending or receving the HTTP message.", e);
            mStatusCode = 500;
            return;
        }
        finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    protected void setAcceptHeader(final HttpRequest httpRequest) {

    }

    public void setHMACHeader(final HmacHeader hmacHeader) {
        mHMACHeader = hmacHeader;
    }

    protected abstract void setHMACRequestBody();

    /**
     * Timeouts go on the request's own params, not the client's.
     */
    protected void setHttpParams(final HttpUriRequest request) {
        final HttpParams httpParams = request.getParams();
        Logger.debug((new StringBuilder()).append("Setting Timeout Values, Connection:").append(getConnectionTimeout()).append(", SO Timeout:").append(getSoTimeout()).toString());
        HttpConnectionParams.setConnectionTimeout(httpParams, getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(httpParams, getSoTimeout());
    }

    @Override
    public String toString() {
        // Shows up in the "Sending ... to ..." log line in send().
        return getClass().getSimpleName();
    }

    /**
     * Buffers the whole body in memory, reading up to 512 bytes per call until read returns -1,
     * then stores the bytes and calls onResponse.
     */
    protected void translateServerResponse(final InputStream inputStream) throws IOException {
        final byte[] data = new byte[STREAM_BLOCK_SIZE];
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(STREAM_BLOCK_SIZE);
        int bytesRead = 0;

        while (-1 != (bytesRead = inputStream.read(data))) {
            outputStream.write(data, 0, bytesRead);
        }

        outputStream.flush();
        mResponseBytes = outputStream.toByteArray();
        onResponse(mResponseBytes);
    }
}
