package com.lanrilor.chat.net.endpoint.dto;

/**
 * One contact: {"user": chat id}.
 */
public class AWChatUserResource {
    public String user;
}
