package com.lanrilor.chat.net.endpoint.dto;

/**
 * The PEM public keys of every registered device of the two users asked for.
 */
public class AWChatPublicKeySetResource {
    public String[] keys;
}
