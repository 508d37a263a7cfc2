/*
 * Holds the values that make up an HMAC request signature. The version, method and realm fields
 * start with fixed defaults, and the request parts start as empty strings until they are set.
 * Subclasses turn the raw method, resource and payload into these fields and compute the body hash
 * and the signature from them.
 */
package com.lanrilor.net;

import com.lanrilor.core.DateFormatter;

/**
 * The parts of the aw-auth HMAC request signature. BaseHttpRequest fills the request parts and
 * sends the headers; the subclass computes the signature.
 */
public abstract class HmacHeader {
    static final String keyIdFormat = "%s\n";

    String signatureVersion = "1";
    String authVersion = "1";
    String authMethod = "HMAC-SHA1";
    String authRealm = "device";
    String groupId;
    String deviceUid;
    String keyId = "";
    String requestMethod = "";
    String contentMd5 = "";
    String contentLanguage = "";
    String contentType = "";
    String nonce = "";
    String timestamp = "";
    String canonicalizedResource = "";
    /**
     * Created together with the header, so every date this instance formats is the same instant,
     * however late or often it is asked for.
     */
    DateFormatter dateFormatter = new DateFormatter();

    protected HmacHeader(String groupId, String deviceUid) {
        this.groupId = groupId;
        this.deviceUid = deviceUid;
    }

    abstract String computeSignature();

    abstract String computeBodyHash();

    public abstract void setPayload(Object rawPayload);

    public abstract void setPayloadWithContentType(Object rawPayload, String payloadContentType);

    public abstract void setRequestMethod(String rawMethod);

    public abstract void setCanonicalizedResource(String rawCanonicalForm);

    public abstract boolean isConfigured();
}
