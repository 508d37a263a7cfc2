/*
 * Builds a POST and a GET as anonymous request subclasses, signs each with the same
 * HmacSha1Header, and rebuilds the expected Authorization by hand with javax.crypto from a
 * written-out canonical string. The Date is known only after signing, so the canonical string
 * carries %s and the helper fills in the Date the request actually sent before computing the HMAC
 * with the same secret.
 */
package com.lanrilor.net;

import static org.junit.Assert.assertEquals;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.host.HostRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpUriRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The aw-auth request signature: BaseHttpRequest fills HmacSha1Header with the request's parts and sends
 * "uid:signature" as Authorization, the signature being HMAC-SHA1 over the canonical string with the Date it sends.
 */
@RunWith(HostRunner.class)
public class HmacSha1HeaderTest {

    @Test
    public void authorizationIsTheHmacOfTheCanonicalRequestString() throws Exception {
        // Sets up the crypto utility with the application before any request is built or signed.
        OpenSSLCryptUtil.initialize(RuntimeEnvironment.getApplication());
        byte[] body = "grant_type=refresh".getBytes(StandardCharsets.UTF_8);
        String url = "https://DS.Example.com:8443/DeviceServices/authorizationendpoint/v1/gettoken?tokentype=16";

        BaseHttpRequest post = new PostRequest("agent") {
            @Override
            public String getContentType() {
                return "application/json";
            }

            @Override
            public byte[] getPostData() {
                return body;
            }

            @Override
            public ServerUrl getServerAddress() {
                return ServerUrl.parseUrl(url, false);
            }
        };
        // Fields in order: method, two empty lines, content type, Date, "device", two empty lines,
        // "1", algorithm, uid, then host, port and path lowercased with the "?tokentype=16" query
        // left out, and the Base64 SHA-1 of the body appended with no newline before it.
        assertSigned("POST\n\n\napplication/json\n%s\ndevice\n\n\n1\nHMAC-SHA1\nUID-1\n"
                + "ds.example.com:8443/deviceservices/authorizationendpoint/v1/gettoken"
                + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(body)), post);

        BaseHttpRequest get = new GetRequest("agent") {
            @Override
            public ServerUrl getServerAddress() {
                return ServerUrl.parseUrl("https://ds.example.com/deviceservices/awmdmsdk/v1/platform/5/uid/UID-1/status", false);
            }
        };
        // With no content type and no body, the content-type line stays empty and no body hash
        // follows; the URL has no port, so none appears, and the path's "UID-1" becomes "uid-1".
        assertSigned("GET\n\n\n\n%s\ndevice\n\n\n1\nHMAC-SHA1\nUID-1\n"
                + "ds.example.com/deviceservices/awmdmsdk/v1/platform/5/uid/uid-1/status", get);
    }

    /** canonical: the string the server signs, with %s for the request's Date header. */
    private static void assertSigned(String canonical, BaseHttpRequest request) throws Exception {
        // The header has to be set before the HTTP request is built and the HMAC headers added.
        request.setHMACHeader(new HmacSha1Header("secret-token", "com.lanrilor.chat", "UID-1"));
        HttpUriRequest http = request.getHttpRequest();
        request.addHMACHeadersToRequest(http);

        // Read back from the request rather than fixed, so both signatures cover the same Date.
        String date = http.getFirstHeader("Date").getValue();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret-token".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(
                mac.doFinal(String.format(canonical, date).getBytes(StandardCharsets.UTF_8)));
        // Authorization is the uid, a colon, then the Base64 HMAC.
        assertEquals("UID-1:" + signature, http.getFirstHeader("Authorization").getValue());
        assertEquals("UID-1", http.getFirstHeader("aw-device-uid").getValue());
        assertEquals("com.lanrilor.chat", http.getFirstHeader("aw-auth-group-id").getValue());
    }
}
