/*
 * Plain data holder that Gson serializes as the authentication request body; each field name
 * becomes a JSON key.
 */
package com.lanrilor.chat.lanrilor.sessiontoken;

public class SessionTokenRequest {
    String Username;
    String Password;
    String ActivationCode;
    String Udid;
    String DeviceType;
    String BundleId;
    String RequestingApp;
    String AuthenticationType;
    String AuthenticationGroup;
}
