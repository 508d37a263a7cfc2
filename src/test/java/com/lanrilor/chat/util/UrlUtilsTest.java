/*
 * Checks URL building without a running server. Server names pass through
 * UrlUtils.parseServerConfig and AppPreferences and then get a device-services path and query, and
 * all three forms tried come out as https. The test also checks ServerUrl.parseUrl turning an http
 * address into https and chat socket URIs built from a chat server address. Finally it covers API
 * link templates cut at their first brace or query, and stripped schemes.
 */
package com.lanrilor.chat.util;

import static org.junit.Assert.assertEquals;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.net.ServerUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The URLs the app builds: device-services requests from the server setting, the chat socket, the chat API links. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void serverSettingGivesHttpsRequestUrlsThroughThePreferences() {
        // A bare host:port gets https and keeps the port; an explicit http scheme is upgraded to
        // https as well, as the third case shows.
        assertEquals("https://ds.example.com:8443/deviceservices/awmdmsdk/v3/users/modify?id=7",
                request("ds.example.com:8443"));
        assertEquals("https://ds.example.com/deviceservices/awmdmsdk/v3/users/modify?id=7",
                request("https://ds.example.com"));
        assertEquals("https://ds.example.com/deviceservices/awmdmsdk/v3/users/modify?id=7",
                request("http://ds.example.com"));

        // With true as the second argument, the http redirect is expected back as https with port,
        // path and query kept, while getAuthority gives host, port and path without scheme or
        // query.
        ServerUrl redirect = ServerUrl.parseUrl("http://ds.example.com:8443/deviceservices/checkin.aws?uid=U1", true);
        assertEquals("https://ds.example.com:8443/deviceservices/checkin.aws?uid=U1", redirect.toString());
        assertEquals("ds.example.com:8443/deviceservices/checkin.aws", redirect.getAuthority());
    }

    /** As ConnectionFetchTask stores the server name and ModifyUserMessage builds its address. */
    private static String request(String serverName) {
        // The config goes through AppPreferences and is read back, so the stored config is the one
        // that receives the path and query; clearQueryParams runs first so that only id=7 ends up
        // in the query.
        AppPreferences.setServerConfig(UrlUtils.parseServerConfig(serverName));
        ServerUrl url = AppPreferences.getServerConfig();
        url.setPath("/deviceservices/awmdmsdk/v3/users/modify");
        url.clearQueryParams();
        url.addQueryParam("id", "7");
        return url.toString();
    }

    @Test
    public void chatSocketUriAndApiLinks() {
        // The socket scheme follows the given one, http to ws and https to wss, and no scheme
        // gives ws; any path is replaced by /chat while the port stays.
        assertEquals("ws://localhost:8480/chat", UrlUtils.toChatSocketUri("http://localhost:8480").toString());
        assertEquals("wss://chat.example.com:8443/chat", UrlUtils.toChatSocketUri("https://chat.example.com:8443/x/").toString());
        assertEquals("ws://chat.example.com/chat", UrlUtils.toChatSocketUri("chat.example.com").toString());

        assertEquals("http://h/api/publicKeys", UrlUtils.trimAfterDelimiters("http://h/api/publicKeys{?from,to}"));
        assertEquals("http://h/api/keyMaps/", UrlUtils.trimAfterDelimiters("http://h/api/keyMaps/{keyMapId}"));
        assertEquals("http://h/api/messages", UrlUtils.trimAfterDelimiters("http://h/api/messages?page=0{&size}"));
        assertEquals("http://h/api/devices", UrlUtils.trimAfterDelimiters("http://h/api/devices"));

        assertEquals("example.com", UrlUtils.stripScheme("https://www.example.com"));
        assertEquals("host:8443", UrlUtils.stripScheme("awbs://host:8443"));
        assertEquals("", UrlUtils.stripScheme("http://"));
    }
}
