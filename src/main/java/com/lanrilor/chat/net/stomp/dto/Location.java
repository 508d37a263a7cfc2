package com.lanrilor.chat.net.stomp.dto;

/**
 * Where a user is, as Presence may carry it.
 */
public class Location {
    public String latitude;
    public String longitude;
}
