/*
 * Plain data holder that Gson fills from the authentication reply; SessionTokenFetchTask reads its
 * AWHMACKey and UserId.
 */
package com.lanrilor.chat.lanrilor.sessiontoken;

public class SessionTokenResponse {
    String UserId;
    String Status;
    String IsEulaAcceptanceRequired;
    String Description;
    String AWAuthenticationToken;
    String AWAuthenticationCertificate;
    String AWHMACKey;
}
