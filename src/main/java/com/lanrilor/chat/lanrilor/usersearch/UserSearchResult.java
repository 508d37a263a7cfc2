/*
 * Gson target for a user search reply: the users plus cursor, page, page size and total counters.
 */
package com.lanrilor.chat.lanrilor.usersearch;

public class UserSearchResult {

    public AWUser[] Users;

    public int Cursor;

    public int PageSize;

    public int Page;

    public int Total;

}
