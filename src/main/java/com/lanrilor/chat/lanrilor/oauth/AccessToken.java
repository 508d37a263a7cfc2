/*
 * Gson target for a token response, with field names that match the JSON keys.
 */
package com.lanrilor.chat.lanrilor.oauth;

public class AccessToken {
    public String token_type, expires_in, refresh_token, access_token;


    /**
     * Valid only when the access token, refresh token and expiry strings are all non-null and
     * non-empty; token_type is not checked.
     */
    public boolean isValid() {
        if (access_token != null && access_token.length() > 0 &&
                refresh_token != null && refresh_token.length() > 0 &&
                expires_in != null && expires_in.length() > 0) {
            return true;
        }
        return false;
    }
}
