package com.lanrilor.chat.net.endpoint.dto;

/**
 * One archived message. keyMap is the href of its key map; media is null for a text message.
 */
public class AWChatMessageResource {
    public String body;
    public String from;
    public String to;
    public String messageId;
    public String destination;
    public String timestamp;
    public String media;
    public String keyMap;
}
