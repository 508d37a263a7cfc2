/*
 * Signs requests with HMAC-SHA1. computeSignature joins the request fields held in the HmacHeader
 * base with newlines and appends a body hash. It then computes an HMAC over the UTF-8 bytes with
 * the secret key and Base64-encodes the result. BaseHttpRequest sets the method, payload,
 * canonical resource and date formatter beforehand. The body hash is the Base64 SHA-1 of a
 * non-empty byte-array payload, or of generateFileHash for a File, and "" otherwise. Errors in
 * either step are logged and give "".
 */
package com.lanrilor.net;

import com.lanrilor.core.Preconditions;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLDigester;
import com.lanrilor.crypto.openssl.OpenSSLHashAlgorithms;
import com.lanrilor.util.Logger;

import java.io.File;

import org.spongycastle.util.encoders.Base64;

/**
 * Concrete HMAC header implementation used to produce a SHA1 signature.
 */
public final class HmacSha1Header extends HmacHeader {
    /**
     * Secret key bytes in the platform default charset, from String.getBytes().
     */
    private byte[] key = null;
    /**
     * Only a byte[] or a File is hashed; any other type counts as no body.
     */
    private Object payload = null;
    private OpenSSLDigester signer;

    /**
     * groupId and deviceUid pass through requireNonEmpty before use; keyId is keyIdFormat filled
     * in with deviceUid.
     */
    public HmacSha1Header(final String secretKey, final String groupId, final String deviceUid) {
        super(groupId, deviceUid);

        byte[] bytes = secretKey.getBytes();

        Preconditions.requireNonEmpty(deviceUid);
        Preconditions.requireNonEmpty(groupId);

        signer = OpenSSLCryptUtil.getInstance();

        this.key = bytes == null ? new byte[] {} : bytes;
        this.groupId = groupId == null ? "" : groupId;
        this.deviceUid = deviceUid;
        this.keyId = String.format(keyIdFormat, deviceUid);
    }

    @Override
    final String computeSignature() {
        String requestSignature = "";
        final String newLine = "\n";

        try {
            // There is no separator between keyId, the canonical resource and the body hash, so
            // they run together. For example, keyId "K", resource "api.host/svc" and body hash ""
            // end the string with "Kapi.host/svc".
            requestSignature = requestMethod + newLine +
                            contentMd5 + newLine +
                            contentLanguage + newLine +
                            contentType + newLine +
                            dateFormatter.format() + newLine +
                            authRealm + newLine +
                            nonce + newLine +
                            timestamp + newLine +
                            authVersion + newLine +
                            authMethod + newLine +
                            keyId + canonicalizedResource +
                            computeBodyHash();

            // Fixed UTF-8, so the signed bytes do not depend on the platform charset.
            final byte[] data = requestSignature.getBytes("UTF-8");
            final byte[] signature = signer.generateHmacSha1(data, this.key);

            requestSignature = new String(Base64.encode(signature));
        }
        catch (Exception e) {
            Logger.error("The SHA1 Broke somehow. You should have a look.", e);
            // An empty signature is still sent, after "deviceUid:", by BaseHttpRequest.
            requestSignature = "";
        }

        return requestSignature;
    }

    @Override
    public final void setPayload(final Object rawPayload) {
        this.payload = rawPayload;
    }

    @Override
    public final void setPayloadWithContentType(final Object rawPayload, final String payloadContentType) {
        this.payload = rawPayload;
        // A null content type becomes "".
        this.contentType = payloadContentType == null ? "" : payloadContentType;
    }

    @Override
    public final void setRequestMethod(final String rawMethod) {
        requestMethod = rawMethod == null ? "" : rawMethod;
    }

    @Override
    final String computeBodyHash() {
        String bodyHash = "";

        try {
            if (payload instanceof byte[]) {
                final byte[] payloadBytes = (byte[])payload;

                // An empty array leaves the hash at "", the same as no payload.
                if (payloadBytes.length > 0) {
                    bodyHash = new String(Base64.encode(signer.generateSha1(payloadBytes)));
                }
            }
            else if (payload instanceof File) {
                final File payloadFile = (File)payload;
                final byte[] hashBytes = signer.generateFileHash(payloadFile, OpenSSLHashAlgorithms.FIPS_SHA1_LEGACY);

                bodyHash = new String(Base64.encode(hashBytes));
            }
        }
        catch (Exception e) {
            Logger.error("Borked the SHA1 Encoding", e);
            bodyHash = "";
        }

        return bodyHash;
    }

    @Override
    public final void setCanonicalizedResource(final String rawCanonicalForm) {
        canonicalizedResource = rawCanonicalForm == null ? "" : rawCanonicalForm;
    }

    @Override
    public final boolean isConfigured() {
        // Requires a non-empty key and group id; BaseHttpRequest skips signing otherwise.
        return null != key && key.length > 0 && groupId.length() > 0;
    }
}
