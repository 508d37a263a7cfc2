/*
 * Gson target for a successful modify-user reply, holding its Status and Message.
 */
package com.lanrilor.chat.lanrilor.usersearch;

public class ModiyUserResponse {

    String Status;
    String Message;
}
