package com.lanrilor.chat.net.endpoint.dto;

/**
 * The chat server's API links (GET {chat url}/api, "_links.{name}.href").
 */
public class AWChatApiResource {
    public String devices;
    public String conversations;
    public String contacts;
    public String messages;
    public String keyMaps;
    public String publicKeys;
}
