/*
 * GET variant: builds an HttpGet for the server address, or for a given URL after a redirect. It
 * hands getPostData(), empty unless overridden, to the HMAC header as the payload, so a default
 * GET has an empty body hash.
 */
package com.lanrilor.net;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class GetRequest extends BaseHttpRequest {

    public GetRequest(String userAgent) {
        super(userAgent);
    }

    @Override
    protected HttpUriRequest getHttpRequest() {
        return new HttpGet(getServerAddress().toString());
    }

    @Override
    protected HttpUriRequest getHttpRequest(String url) {
        return new HttpGet(url);
    }


    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected void setHMACRequestBody() {
        mHMACHeader.setPayload(getPostData());
    }
}
