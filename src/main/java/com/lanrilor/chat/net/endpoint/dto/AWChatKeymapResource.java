package com.lanrilor.chat.net.endpoint.dto;

import java.util.Map;

/**
 * A stored key map: key fingerprint to the Base64 RSA-wrapped AES key.
 */
public class AWChatKeymapResource {
    public Map keyMap;
}
