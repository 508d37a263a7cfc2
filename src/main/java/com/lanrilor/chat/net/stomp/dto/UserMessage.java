package com.lanrilor.chat.net.stomp.dto;

import java.util.Map;

/**
 * A chat message. The type defaults to USER_MESSAGE, timeStamp is kept as a string, and keyMap maps
 * key fingerprints to wrapped AES keys.
 */
public class UserMessage {
    public String body;
    public String from;
    public AWChatMessageType type = AWChatMessageType.USER_MESSAGE;
    public String to;
    public String messageId;
    public String[] media;
    public String timeStamp;
    public String keyMapId;
    public Map<String, String> keyMap;
}
