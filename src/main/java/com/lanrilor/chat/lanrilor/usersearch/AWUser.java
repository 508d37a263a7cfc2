/*
 * One user entry that Gson fills from a user search reply.
 */
package com.lanrilor.chat.lanrilor.usersearch;

public class AWUser {
    public String UserName;

    public String Image;

    public String LastName;

    public String FirstName;

    public String ChatId;

}
