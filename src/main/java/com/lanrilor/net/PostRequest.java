/*
 * POST variant: builds an HttpPost for the server address or a redirect URL. It then sets the
 * Content-Type header, lets setAcceptHeader add headers, and attaches getPostData() as a
 * byte-array entity. The same data and content type go into the HMAC header. getPostData() is
 * therefore called once for the entity and again for signing, and it must return the same bytes
 * both times for the signature to match the body sent.
 */
package com.lanrilor.net;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

public abstract class PostRequest extends BaseHttpRequest {

    public PostRequest(String userAgent) {
        super(userAgent);
    }

    /**
     * A subclass that overrides getPostEntity changes the body sent but not the bytes hashed,
     * which still come from getPostData.
     */
    protected HttpEntityEnclosingRequestBase addPostData(final HttpEntityEnclosingRequestBase request) {
        request.addHeader("Content-Type", getContentType());
        setAcceptHeader(request);
        request.setEntity(getPostEntity());
        return request;
    }

    @Override
    public abstract String getContentType();

    /**
     * If these return another entity-enclosing method, getRequestMethod still returns "POST"
     * unless it is also overridden, and that is the method that gets signed.
     */
    protected HttpEntityEnclosingRequestBase getEntityRequestBase() {
        return new HttpPost(getServerAddress().toString());
    }

    protected HttpEntityEnclosingRequestBase getEntityRequestBase(final String url) {
        return new HttpPost(url);
    }

    @Override
    protected HttpUriRequest getHttpRequest() {
        return addPostData(getEntityRequestBase());
    }


    @Override
    protected HttpUriRequest getHttpRequest(final String url) {
        return addPostData(getEntityRequestBase(url));
    }

    @Override
    public abstract byte[] getPostData();

    public HttpEntity getPostEntity() {
        return new ByteArrayEntity(getPostData());
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected void setHMACRequestBody() {
        mHMACHeader.setPayloadWithContentType(getPostData(), getContentType());
    }
}
