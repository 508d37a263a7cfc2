/*
 * Exposes named app settings as static getters and setters over PreferenceStore, which keeps every
 * value as text under a string key and parses it back on read. Each getter supplies the default
 * used when nothing is stored. Server settings are spread over four keys and rebuilt into a
 * ServerUrl on read. Token checks fall back from the auth token to the session token. The chat id
 * is the only per-instance value and is cached after its first read.
 */
package com.lanrilor.chat;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.SecurityLevel;
import com.lanrilor.util.IdentityCertificate;

public final class AppPreferences extends PreferenceStore {
    /**
     * Cache for getChatId; null means not yet read, so the first call loads it from the store.
     */
    private String chatId = null;

    /**
     * Package-private; InstanceHolder creates the instance that getInstance returns.
     */
    AppPreferences() {
    }

    /// GETTERS
    public static ServerUrl getServerConfig() {
        ServerUrl serverUrl = new ServerUrl();
        // trim drops surrounding spaces, matching the trim applied by setServerConfig before
        // storing.
        String host = getPref("lanrilorHost","").trim();
        // Stored as text; setServerConfig writes String.valueOf(port), and 80 is used when no port
        // is stored.
        int port = getPref("lanrilorPort", 80);
        boolean useHttps = getPref("lanrilorUseSSL", false);
        boolean allowUntrusted = getPref("lanrilorIgnoreSSLErrors", false);

        serverUrl.setAllowUntrusted(allowUntrusted);
        serverUrl.setHost(host);
        serverUrl.setPort(port);
        // The scheme comes only from the SSL flag: true gives https, false gives http.
        serverUrl.setScheme(useHttps ? "https" : "http");
        return serverUrl;
    }

    public static String getSecureChannelUrl(){
        // PreferenceStore swaps this null default for "" before the lookup.
        String url = getPref("secure_channel_url", null);
        return url;
    }


    public static String getUsername() {
        return getPref("username", "");
    }

    public static String getPassword() {
        return getPref("password", "");
    }

    public static String getMdmUserId() {
        return getPref("mdm_user_id", "");
    }

    public static long getUserId() {
        return getPref("user_id", -1);
    }

    public static SecurityLevel getSecurityLevel() {
        // Stored as an int code; setSecurityLevel writes securityLevel.value, fromCode maps it
        // back, and 0 is used when unset.
        return SecurityLevel.fromCode(getPref("security_level", 0));
    }

    public static IdentityCertificate getIdentityCertificate() {
        String certificate = getPref("identity_cert", null);
        String privateKey = getPref("identity_pk", null);
        IdentityCertificate identityCertificate = null;
        // An IdentityCertificate is built only when both the certificate and the private key are
        // non-null; otherwise null is returned.
        if (certificate != null && privateKey != null) {
            identityCertificate = new IdentityCertificate(certificate, privateKey);
        }
        return identityCertificate;
    }

    public static String getServerCert() {
        return getPref("server_cert", null);
    }

    public static boolean isSsoAuth() {
        return getPref("sso_auth", false);
    }

    public static String getAuthToken() {
        return getPref("authToken", "");
    }

    /**
     * True when either the auth token or the session token is non-empty; the auth token is checked
     * first.
     */
    public static boolean hasAuthToken() {
        String authToken = getPref("authToken", "");
        if (authToken != null && authToken.length() > 0) {
            return true;
        }
        String sessionToken = getPref("session_token", "");
        if (sessionToken != null && sessionToken.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the auth token; when it is empty, returns the session token, which may also be
     * empty.
     */
    public static String getAuthOrSessionToken() {
        String firstToken = getPref("authToken", "");
        if (firstToken != null && firstToken.length() > 0) {
            return firstToken;
        }
        return getPref("session_token", "");
    }

    public static String getServerUrl() {
        return getPref("serverURL", "");
    }

    public static String getPrevServerUrl() {
        return getPref("prevServerURL", "");
    }

    public static boolean isUserLoggedIn() {
        return getPref("userLoggedIn", false);
    }

    public static boolean isUserAuthenticated() {
        return getPref("userIsAuthenticated", false);
    }

    public static String getOauthServerUrl() {
        return getPref("oauth_server_url", "");
    }

    public static String getOauthToken() {
        return getPref("oauth_token", "");
    }

    public static String getOauthRefreshToken() {
        return getPref("oauth_refresh_token", "");
    }

    public static long getOauthTokenExpiration() {
        // The 0L default selects the long overload, so the stored text is parsed with
        // Long.parseLong.
        return getPref("oauth_token_expiration", 0L);
    }

    public static boolean getAutomaticDownloadsOverTelecom() {
        // Defaults to true, so automatic downloads over telecom stay allowed until this is set to
        // false.
        return getPref("automatic_downloads_over_telecom_network", true);
    }

    public static long getLastArchiveAccessTime() {
        return getPref("last_time_archive_accessed", 0L);
    }

    public static boolean getUserWantsToBeConnected() {
        // Defaults to true until setUserWantsToBeConnected stores false.
        return getPref("user_wants_to_be_connected", true);
    }

    public static String getGid() {
        return getPref("gid", "");
    }

    /// SETTERS
    public static void setServerConfig(ServerUrl serverUrl) {
        Preconditions.requireNonNull(serverUrl);
        Preconditions.requireNonNull(serverUrl.getHost());
        // The host is trimmed here and again in getServerConfig, so spaces never reach the
        // ServerUrl.
        setPref("lanrilorHost", serverUrl.getHost().trim());
        // Written through the String overload; getServerConfig reads it back through the int
        // overload with parseInt.
        setPref("lanrilorPort", String.valueOf(serverUrl.getPort()));
        setPref("lanrilorUseSSL", serverUrl.isHttps());
        setPref("lanrilorIgnoreSSLErrors", serverUrl.isAllowUntrusted());
    }

    public static void setSecureChannelUrl(String url) {
       setPref("secure_channel_url", url);
    }


    public static void setUsername(String username) {
        setPref("username", username);
    }

    public static void setPassword(String password) {
        setPref("password", password);
    }

    public static void setMdmUserId(String mdmUserId) {
        setPref("mdm_user_id", mdmUserId);
    }

    public static void setUserId(long userId) {
        setPref("user_id", userId);
    }

    public static void setSecurityLevel(SecurityLevel securityLevel) {
        // A null level is ignored and the stored level stays unchanged.
        if (securityLevel != null) {
            setPref("security_level", securityLevel.value);
        }
    }

    public static void setIdentityCertificate(IdentityCertificate identityCertificate) {
        // Writes nothing unless the object and both of its fields are non-null; the certificate
        // and key go under two keys and are read back as a pair.
        if (identityCertificate != null &&
                identityCertificate.certificate != null &&
                identityCertificate.privateKey != null) {
            String certificate = identityCertificate.certificate;
            if (certificate != null) {
                setPref("identity_cert", certificate);
                setPref("identity_pk", identityCertificate.privateKey);
            }
        }
    }

    public static void setServerCert(String certificate) {
        setPref("server_cert", certificate);
    }

    public static void setSsoAuth(boolean ssoAuth) {
        setPref("sso_auth", ssoAuth);
    }

    public static void setAuthToken(String awcm_auth) {
        setPref("authToken", awcm_auth);
    }

    public static void setServerUrl(String serverUrl) {
        setPref("serverURL", serverUrl);
    }

    public static void setPrevServerUrl(String prevServerUrl) {
        setPref("prevServerURL", prevServerUrl);
    }

    public static void setUserLoggedIn(boolean logged) {
        setPref("userLoggedIn", logged);
    }

    /**
     * Takes no argument, so this method can only store true.
     */
    public static void setUserAuthenticated() {
        setPref("userIsAuthenticated", true);
    }

    public static void setOauthServerUrl(String url) {
        setPref("oauth_server_url", url);
    }

    public static void setOauthToken(String token) {
        setPref("oauth_token", token);
    }

    public static void setOauthRefreshToken(String token) {
        setPref("oauth_refresh_token", token);
    }

    public static void setOauthTokenExpiration(long expiration) {
        setPref("oauth_token_expiration", expiration);
    }

    /**
     * In this class the session token is read only as the fallback in hasAuthToken and
     * getAuthOrSessionToken.
     */
    public static void setSessionToken(String token) {
        setPref("session_token", token);
    }

    public static void setAutomaticDownloadsOverTelecom(boolean canDownloadAutomatically) {
        setPref("automatic_downloads_over_telecom_network", canDownloadAutomatically);
    }

    public static void setLastArchiveAccessTime(long lastAccessTime) {
        setPref("last_time_archive_accessed", lastAccessTime);
    }

    public static void setUserWantsToBeConnected(boolean wantsToBeConnected) {
        setPref("user_wants_to_be_connected", wantsToBeConnected);
    }

    public static void setGid(String gid) {
        setPref("gid", gid);
    }

    public static AppPreferences getInstance() {
        // Returns the instance held by InstanceHolder, which is created once when that class is
        // initialized.
        return InstanceHolder.INSTANCE;
    }

    public final void setChatId(String id) {
        // Stores first, then updates the cache, so later getChatId calls skip the store.
        setPref("chat_id", id);
        chatId = id;
    }

    public final String getChatId() {
        // An empty stored value is non-null, so it is cached too and not read again.
        if (chatId == null) {
            chatId = getPref("chat_id", "");
        }
        return chatId;
    }
}
