package com.lanrilor.chat.net.endpoint.dto;

/**
 * One page of the message archive; next is the "_links.next.href" of a page that has one.
 */
public class AWChatMessageArchiveResource {
    public String next;
}
