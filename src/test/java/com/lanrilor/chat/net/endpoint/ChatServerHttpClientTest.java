package com.lanrilor.chat.net.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrilor.host.HostRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.message.HeaderGroup;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A request that fails after one that succeeded, on the same client (as the archive's pages and a token refresh
 * are): the caller gets no result and no status, not the earlier response.
 */
@RunWith(HostRunner.class)
public class ChatServerHttpClientTest {

    @Test
    public void aFailedRequestDoesNotReturnTheEarlierResponse() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = "first".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "localhost:" + server.getAddress().getPort();

        ChatServerHttpClient client = new ChatServerHttpClient(host, "/page");
        client.mHeaders = new HeaderGroup();
        ChatHttpClient oldClient = new ChatHttpClient(host, "/page");
        oldClient.mHeaders = new HeaderGroup();
        assertEquals("first", client.sendGet());
        assertEquals("first", oldClient.sendPost());

        server.stop(0);
        assertNull(client.sendGet());
        assertEquals(0, client.mStatusCode);
        assertNull(oldClient.sendPost());
        assertEquals(0, oldClient.mStatusCode);
    }
}
