/*
 * Gson request body; the field name Ids becomes the JSON key.
 */
package com.lanrilor.chat.lanrilor.usersearch;

public class ChatIds {

    String[] Ids;

    public ChatIds(String[] chatids) {
        this.Ids = chatids;
    }
}
