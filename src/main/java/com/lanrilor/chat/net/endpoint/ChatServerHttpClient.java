/*
 * Gives the chat endpoint the same contract as ChatHttpClient: request settings and results live
 * in fields. It is built on a CloseableHttpClient from HttpClients.createDefault. Each send opens
 * a new client in try-with-resources, so the client is closed whether or not the request throws.
 * execute applies mHeaders and the default timeouts, clears the response fields and fills
 * mStatusCode, mResponseHeaders and mResponseData, which callers read after the call. Request
 * fields such as mQuery, mBody and added headers are not cleared after a send.
 */
package com.lanrilor.chat.net.endpoint;

import com.lanrilor.util.Logger;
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
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;

public class ChatServerHttpClient
{
    /**
     * Read by setHttpHeaders on every request; a subclass must create it, as AWChatEndpoint does
     * in its constructor.
     */
    protected HeaderGroup mHeaders;
    /**
     * sendPost and sendPut replace a null body with an empty array, and that array stays.
     */
    protected byte[] mBody = null;
    public byte[] mResponseData;
    protected String mQuery;
    public Header[] mResponseHeaders;
    public int mStatusCode;
    protected String mUrl;
    protected String mUrlPath;
    protected String proxyHost;
    protected int proxyPortHttps;

    protected ChatServerHttpClient()
    {
    }

    public ChatServerHttpClient(String serverUrl, String urlPath)
    {
        this.mUrl = serverUrl;
        this.mUrlPath = urlPath;
    }

    /**
     * A null URI returns null and leaves the response fields untouched. Otherwise they are cleared
     * first, so a failed request or a response without an entity leaves no earlier response. The
     * body is buffered whole in memory.
     */
    protected HttpResponse execute(HttpClient httpclient, HttpRequestBase request) throws IOException
    {
        HttpResponse response = null;
        URI uri = request.getURI();
        if (uri == null) return response;

        setHttpHeaders(request);
        setHttpParams(request);
        mResponseData = null;
        mResponseHeaders = null;
        mStatusCode = 0;

        // If this throws, the fields stay cleared with status 0 and the exception goes to the
        // caller; the send methods print it.
        response = httpclient.execute(request);

        if (response != null)
        {
            mResponseHeaders = response.getAllHeaders();
            mStatusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();

            if (entity != null)
            {
                InputStream instream = entity.getContent();
                mResponseData = IOUtils.toByteArray(instream);

                instream.close();
            }
        }

        return response;
    }

    /**
     * Exact, case-sensitive name match where the first match wins; null when the header is absent
     * or no response headers were stored.
     */
    protected String getHeaderValue(String headerName)
    {
        String value = null;

        if (mResponseHeaders != null)
        {
            for (Header h : mResponseHeaders)
            {
                if (h.getName().equals(headerName))
                {
                    value = h.getValue();
                    break;
                }
            }
        }
        return value;
    }

    protected CloseableHttpClient getHttpClient()
    {
        return HttpClients.createDefault();
    }

    protected String getUrl()
    {
        return "http://" + mUrl + mUrlPath;
    }

    /**
     * The outcome is only in the response fields. An IOException, including one thrown while
     * closing the client, is printed and swallowed.
     */
    protected void sendDelete()
    {
        try (CloseableHttpClient httpClient = getHttpClient())
        {
            execute(httpClient, new HttpDelete(getUrl()));
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the body decoded with the platform default charset, or null if none was received.
     * An IOException is printed and swallowed, and null is returned.
     */
    protected String sendGet()
    {
        String response_data = null;

        // Logs the URL without mQuery, since the query is added only below.
        Logger.debug("Sending get to: " + getUrl());

        try (CloseableHttpClient httpClient = getHttpClient())
        {
            String url = getUrl() + (mQuery == null ? "" : "?" + mQuery);

            execute(httpClient, new HttpGet(url));
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        if (mResponseData != null)
        {
            try
            {
                response_data = new String(mResponseData);
            }
            catch (Exception e)
            {
                response_data = null;
            }

        }

        return response_data;
    }

    /**
     * Posts mBody and returns the response body decoded with the platform default charset, or null
     * when none was received. IOExceptions are printed and swallowed.
     */
    protected String sendPost()
    {
        String response_data = null;

        Logger.debug("Sending post to: " + getUrl());

        try (CloseableHttpClient httpClient = getHttpClient())
        {
            HttpPost postReq = new HttpPost(getUrl());
            if (mBody == null) mBody = new byte[0];

            ByteArrayEntity entity = new ByteArrayEntity(mBody);

            postReq.setEntity(entity);
            execute(httpClient, postReq);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        if (mResponseData != null)
        {
            try
            {
                response_data = new String(mResponseData);
            }
            catch (Exception e)
            {
                response_data = null;
            }

        }

        return response_data;
    }

    protected String sendPut()
    {
        String response_data = null;
        try (CloseableHttpClient httpClient = getHttpClient())
        {
            HttpPut putReq = new HttpPut(getUrl());
            // These 120-second timeouts are set before execute, so setHttpParams sees non-zero
            // values and keeps them.
            int timeoutConnection = 120000;
            HttpParams putParams = putReq.getParams();
            HttpConnectionParams.setConnectionTimeout(putParams, timeoutConnection);
            int timeoutSocket = 120000;
            HttpConnectionParams.setSoTimeout(putParams, timeoutSocket);

            if (mBody == null) mBody = new byte[0];

            ByteArrayEntity entity = new ByteArrayEntity(mBody);
            putReq.setEntity(entity);
            HttpResponse response = execute(httpClient, putReq);
            HttpEntity responseEntity = response == null ? null : response.getEntity();

            // Returns the body only when the response had an entity that was read into
            // mResponseData.
            if (responseEntity != null && mResponseData != null)
            {
                response_data = new String(mResponseData);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return response_data;
    }

    protected void setHttpHeaders(HttpRequestBase request)
    {
        // setHeader replaces any earlier header of the same name, so when mHeaders holds several
        // with one name only the last is sent.
        for (Header header : mHeaders.getAllHeaders())
        {
            request.setHeader(header);
        }
    }

    /**
     * Sets 60000 ms, that is 60 seconds, for both the connect and the read timeout, unless the
     * request already sets its own.
     */
    protected void setHttpParams(HttpRequestBase request)
    {
        HttpParams httpParams = request.getParams();
        // Each timeout is checked on its own, so a request that sets only one keeps it and gets 60
        // seconds for the other.
        int timeoutConnection = 60000;
        if (HttpConnectionParams.getConnectionTimeout(httpParams) == 0)
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 60000;
        if (HttpConnectionParams.getSoTimeout(httpParams) == 0)
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
    }
}
