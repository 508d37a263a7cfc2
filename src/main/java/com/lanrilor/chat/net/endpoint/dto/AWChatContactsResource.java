package com.lanrilor.chat.net.endpoint.dto;

/**
 * The contacts link's "_embedded.users".
 */
public class AWChatContactsResource {
    public AWChatUserResource[] users;
}
