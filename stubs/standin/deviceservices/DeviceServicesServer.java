// Stand-in for the device-services (console) server the app signs in to: HTTPS on localhost
// with Jetty 12, which keeps header names as written (the app matches Authorization-Url and x-aw-status exactly).
// It answers the session-token, OAuth token, enrollment-status, secure-channel (ConnectionEndPoint, check-in,
// channel), settings (configtypeid 25 and 21) and user-directory calls over its own list of users, with real CMS
// (spongycastle) and plist handling. Plain Java: no Android class is used.
// Keys: the stand-in's root (src/main/assets/AWDSRoot.cer, which the app ships, and root-key.pem beside this file,
// both read from the working directory, the project folder) issues the one server certificate used for TLS and for
// the secure channel. HMAC keys, OAuth tokens and the server's key are derived from the root key, so they stay valid
// across restarts and in other JVMs: hmacKey(user, uid) is the key both the authentication endpoint and the agent
// stand-in hand out, chatIdForToken(token) resolves an access token to the user's chat id. The device certificates
// sent at check-in are kept in stateDir, so a secure channel the app has stored survives a restart.
package standin.deviceservices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.RecipientInformation;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DeviceServicesServer {
    public static final String ROOT_CERT = "src/main/assets/AWDSRoot.cer";
    public static final String ROOT_KEY = "stubs/standin/deviceservices/root-key.pem";
    private static final BouncyCastleProvider SC = new BouncyCastleProvider();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long TOKEN_LIFETIME = 3600;
    private static final String SDK_DEFAULTS = "PasscodePoliciesV2:PasscodeMode=0,AllowSimple=true,MinimumPasscodeLength=0,"
            + "MinimumNumberComplexCharacters=0,MaximumPasscodeAge=0,PasscodeHistory=0,MaximumFailedAttempts=0,policyId=,"
            + "PasscodeTimeout=-1,EnableSingleSignOn=false,EnableIntegratedAuthentication=false,AuthenticationType=0;"
            + "DataLossPreventionV2:EnableDataLossPrevention=false,EnableBluetooth=true,EnableCamera=true,EnableCopyPaste=true,"
            + "EnablePrinting=true,LimitDocumentstoOpenOnlyinApprovedApps=false,AllowedApplications=,EnableWatermark=false,"
            + "OverlayText=;OfflineAccessPoliciesV2:EnableOfflineAccess=true,MaximumPeriodAllowedOffline=0;"
            + "CustomSettingsV2:CustomSettings=;BrandingSettingsV2:EnableBranding=false,Background=,PrimaryHighlight=,"
            + "SecondaryHighlight=,LoginTitleText=,PrimaryText=,SecondaryText=,TertiaryText=,Toolbar=;"
            + "AppTunnelingPoliciesV2:EnableAppTunnel=false,AppTunnelMode=0,AppTunnelDomains=,MAGProxyServer=,MAGHttpPort=0,"
            + "MAGHttpsPort=0,MAGUsePublicSSL=false,UseEnrollmentCredentials=false,UseCertificate=false,"
            + "AllowedSitesWithCertificate=,CertificatePayloadUUID=;NetworkAccessV2:EnableNetworkAccess=false,AllowedSites=,"
            + "AllowCellularConnection=true,AllowWiFiConnection=true,AllowedSSIDs=";

    private static X509Certificate rootCert, serverCert;
    private static PrivateKey rootKey, serverKey;
    private static byte[] tokenSecret;
    private static SSLContext sslContext;

    /** A directory user; Password and UserId are never sent in directory answers. */
    public static final class User {
        public String UserName, Password, FirstName, LastName, Image, ChatId, UserId;
        transient volatile byte[] imageData;
    }

    /** configtypeid 25: the chat server's URL (the chat stand-in's getUrl()), MultiMediaMessage 0/1/2, MessageArchival. */
    public volatile String chatServerUrl = "";
    public volatile int multiMediaMessage = 2;
    public volatile boolean messageArchival = true;
    /** The enrollmentstatus answered for every device: "4" is enrolled, anything else is not. */
    public volatile String enrollmentStatus = "4";
    /** The secure channel's security level: SIGN_AND_ENCRYPT, or NONE (settings then come as plain requests). */
    public volatile String securityLevel = "SIGN_AND_ENCRYPT";
    /** configtypeid 21: characteristic type -> (SDK setting name -> value); change values before or while running. */
    public final Map<String, Map<String, String>> sdkSettings = new LinkedHashMap<>();
    public volatile File stateDir = new File(System.getProperty("java.io.tmpdir"), "standin-deviceservices");

    private final List<User> users = new CopyOnWriteArrayList<>();
    private final Map<String, X509Certificate> deviceCerts = new ConcurrentHashMap<>();
    private final AtomicInteger imageVersion = new AtomicInteger();
    private Server server;
    private ServerConnector connector;

    public DeviceServicesServer() {
        for (String group : SDK_DEFAULTS.split(";")) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String pair : group.substring(group.indexOf(':') + 1).split(",")) {
                values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            sdkSettings.put(group.substring(0, group.indexOf(':')), values);
        }
    }

    /** Adds a user; userId and chatId may be null (then 1001, 1002, ... and "<userId>_<name>@localhost"). */
    public User addUser(String userName, String password, String firstName, String lastName, String userId, String chatId) {
        User user = new User();
        user.UserName = userName;
        user.Password = password;
        user.FirstName = firstName;
        user.LastName = lastName;
        user.UserId = userId;
        user.ChatId = chatId;
        return add(user);
    }

    private User add(User user) {
        if (user.UserId == null) {
            user.UserId = String.valueOf(1001 + users.size());
        }
        if (user.ChatId == null) {
            user.ChatId = user.UserId + "_" + user.UserName.toLowerCase() + "@localhost";
        }
        users.add(user);
        return user;
    }

    public List<User> users() {
        return Collections.unmodifiableList(users);
    }

    public User user(String userName) {
        for (User user : users) {
            if (user.UserName.equalsIgnoreCase(userName)) {
                return user;
            }
        }
        return null;
    }

    /** Starts on localhost; port 0 takes any free port. Returns the bound port. */
    public synchronized int start(int port) throws Exception {
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setName("deviceservices-standin");
        pool.setDaemon(true);
        server = new Server(pool);
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setSslContext(sslContext());
        connector = new ServerConnector(server, ssl);
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(new Handler.Abstract() {
            @Override
            public boolean handle(Request request, Response response, Callback callback) {
                DeviceServicesServer.this.handle(request, response, callback);
                return true;
            }
        });
        server.start();
        return getPort();
    }

    public synchronized void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public int getPort() {
        return connector.getLocalPort();
    }

    /** The server name the agent hands to the app. */
    public String getUrl() {
        return "https://localhost:" + getPort();
    }

    /** The HMAC key of the user on the device uid (the session token's AWHMACKey, and the agent's registration token). */
    public static String hmacKey(String userName, String uid) {
        return Base64.getEncoder().encodeToString(mac("hmac|" + userName.toLowerCase() + "|" + uid));
    }

    /** Token resolver for the chat server: an access token (with or without "Bearer ") -> chat id, null if invalid or expired. */
    public static String chatIdForToken(String token) {
        String[] claims = claims(token == null ? null : token.replaceFirst("^Bearer ", "").trim(), "access");
        return claims == null ? null : claims[1];
    }

    /** An access token for the user, as gettoken hands it out (a second user in tests logs in with it). */
    public static String accessToken(String userName, String chatId) {
        User user = new User();
        user.UserName = userName;
        user.ChatId = chatId;
        return token("access", user, TOKEN_LIFETIME);
    }

    /** The TLS context of the stand-ins: the localhost certificate, issued by the stand-in root. */
    public static synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            keys();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("server", serverKey, new char[0], new X509Certificate[] {serverCert, rootCert});
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(store, new char[0]);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(factory.getKeyManagers(), null, null);
        }
        return sslContext;
    }

    /**
     * Makes this JVM trust the stand-in root, as a phone trusts its company's root: writes a trust store holding it
     * and sets javax.net.ssl.trustStore. Call before the first HTTPS connection.
     */
    public static void trustRoot() throws Exception {
        root();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("standin-root", rootCert);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static synchronized void root() throws Exception {
        if (rootKey != null) {
            return;
        }
        rootCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                Files.readAllBytes(new File(ROOT_CERT).toPath())));
        String pem = new String(Files.readAllBytes(new File(ROOT_KEY).toPath()), StandardCharsets.US_ASCII);
        rootKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
        tokenSecret = MessageDigest.getInstance("SHA-256").digest(rootKey.getEncoded());
    }

    private static synchronized void keys() throws Exception {
        root();
        if (serverKey != null) {
            return;
        }
        // The key is drawn from the root key, so a restarted server (or one in another JVM) keeps the key the app stored.
        SecureRandom seeded = SecureRandom.getInstance("SHA1PRNG", "SUN");
        seeded.setSeed(mac("server-key"));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048, seeded);
        KeyPair pair = generator.generateKeyPair();
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(rootCert, BigInteger.valueOf(now),
                new Date(now - 86400000L), new Date(now + 5L * 365 * 86400000L), new X500Name("CN=localhost"), pair.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1")}));
        serverCert = new JcaX509CertificateConverter().setProvider(SC).getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(SC).build(rootKey)));
        serverKey = pair.getPrivate();
    }

    private static byte[] mac(String text) {
        try {
            root();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenSecret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token(String kind, User user, long lifetimeSeconds) {
        String claims = kind + "|" + user.ChatId + "|" + user.UserName + "|" + (System.currentTimeMillis() + lifetimeSeconds * 1000);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(mac(claims));
    }

    /** {kind, chatId, userName, expiry} of a valid token of that kind, else null. */
    private static String[] claims(String token, String kind) {
        try {
            String claims = new String(Base64.getUrlDecoder().decode(token.substring(0, token.indexOf('.'))), StandardCharsets.UTF_8);
            String[] parts = claims.split("\\|");
            boolean valid = MessageDigest.isEqual(mac(claims), Base64.getUrlDecoder().decode(token.substring(token.indexOf('.') + 1)));
            return valid && parts[0].equals(kind) && Long.parseLong(parts[3]) > System.currentTimeMillis() ? parts : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static final class Answer extends Exception {
        final int status;
        final String header;

        Answer(int status, String header) {
            super(null, null, false, false);
            this.status = status;
            this.header = header;
        }
    }

    private void handle(Request request, Response response, Callback callback) {
        int status = 500;
        byte[] out = new byte[0];
        try {
            byte[] body = Request.asInputStream(request).readAllBytes();
            String path = request.getHttpURI().getPath().toLowerCase();
            Map<String, String> query = form(request.getHttpURI().getQuery());
            String host = request.getHttpURI().getAuthority();
            Object answer;
            if (path.equals("/deviceservices/authenticationendpoint.aws")) {
                answer = authenticate(GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
            } else if (path.equals("/deviceservices/authorizationendpoint/v1/gettoken")) {
                answer = oauthToken(request, response, body, host);
            } else if (path.matches("/deviceservices/awmdmsdk/v1/platform/5/uid/[^/]+/status")) {
                Map<String, String> setting = new LinkedHashMap<>();
                setting.put("DeviceSetting", "enrollmentstatus");
                setting.put("SettingValue", enrollmentStatus);
                answer = Collections.singletonList(setting);
            } else if (path.equals("/deviceservices/connectionendpoint.aws")) {
                answer = plist("certificate", serverCert.getEncoded(), "checkInURL", "https://" + host + "/deviceservices/awcm/checkin");
            } else if (path.equals("/deviceservices/awcm/checkin")) {
                answer = checkIn(body, host);
            } else if (path.equals("/deviceservices/awcm/channel")) {
                answer = channel(body);
            } else if (path.endsWith("/settingsendpoint.aspx")) {
                if (request.getHeaders().get("Authorization") != null) {
                    verify(request, body);
                }
                answer = settings(query.get("configtypeid"));
            } else if (path.equals("/deviceservices/awmdmsdk/v3/users")) {
                verify(request, body);
                answer = search(query);
            } else if (path.equals("/deviceservices/awmdmsdk/v3/users/searchbyid")) {
                verify(request, body);
                answer = searchById(GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
            } else if (path.equals("/deviceservices/awmdmsdk/v3/users/modify")) {
                verify(request, body);
                answer = modify(query.get("id"), GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class), host);
            } else if (path.matches("/deviceservices/awmdmsdk/v3/users/[^/]+/image")) {
                User user = byId(path.split("/")[5]);
                // The image is served without the HMAC check that the other directory calls run.
                // Until modify has stored a DisplayImage for the user, it answers 404.
                answer = user == null || user.imageData == null ? null : user.imageData;
            } else {
                answer = null;
            }
            if (answer == null) {
                throw new Answer(404, null);
            }
            out = answer instanceof byte[] ? (byte[]) answer
                    : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            response.getHeaders().put("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                    : answer instanceof String ? "text/xml" : "application/json");
            status = 200;
        } catch (Answer e) {
            status = e.status;
            if (e.header != null) {
                response.getHeaders().put("x-aw-status", e.header);
            }
        } catch (Exception e) {
            // Any failure other than an Answer, such as an unreadable plist, a body that is not
            // JSON or a CMS error, ends as status 500 with an empty body, and the stack trace goes
            // to standard error.
            e.printStackTrace();
        }
        System.out.println("[deviceservices] " + request.getMethod() + " " + request.getHttpURI().getPath() + " -> " + status);
        response.setStatus(status);
        response.write(true, ByteBuffer.wrap(out), callback);
    }

    private Object authenticate(JsonObject request) throws Answer {
        User user = request.has("Username") ? user(request.get("Username").getAsString()) : null;
        if (user == null || !request.has("Password") || !user.Password.equals(request.get("Password").getAsString())) {
            throw new Answer(401, null);
        }
        Map<String, String> response = new LinkedHashMap<>();
        response.put("UserId", user.UserId);
        response.put("Status", "Success");
        response.put("AWAuthenticationToken", token("session", user, TOKEN_LIFETIME));
        response.put("AWHMACKey", hmacKey(user.UserName, request.get("Udid").getAsString()));
        return response;
    }

    private Object oauthToken(Request request, Response response, byte[] body, String host) throws Answer {
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        User user;
        if ("refresh_token".equals(form.get("grant_type"))) {
            String[] claims = claims(form.get("refresh_token"), "refresh");
            user = claims == null ? null : user(claims[2]);
            if (user == null) {
                // A refresh token that is forged, expired, of another kind or of a user no longer
                // listed gives 401 with an empty body here; an OAuth 2.0 token endpoint answers a
                // bad grant with 400 and a JSON body whose error is "invalid_grant".
                throw new Answer(401, null);
            }
        } else {
            user = verify(request, body);
        }
        response.getHeaders().put("Authorization-Url", "https://" + host + "/deviceservices/authorizationendpoint/v1");
        Map<String, String> token = new LinkedHashMap<>();
        token.put("token_type", "Bearer");
        token.put("expires_in", String.valueOf(TOKEN_LIFETIME));
        token.put("refresh_token", token("refresh", user, 30 * 86400));
        token.put("access_token", token("access", user, TOKEN_LIFETIME));
        return token;
    }

    /**
     * The user whose HMAC key on the sending device signs the request as HmacSha1Header does: 401 without an
     * Authorization header, 403 with x-aw-status 1001 (what the app takes for an invalid HMAC) when no key matches.
     */
    private User verify(Request request, byte[] body) throws Answer {
        String authorization = request.getHeaders().get("Authorization");
        if (authorization == null || authorization.lastIndexOf(':') < 0) {
            throw new Answer(401, null);
        }
        String uid = authorization.substring(0, authorization.lastIndexOf(':'));
        String signature = authorization.substring(authorization.lastIndexOf(':') + 1);
        String contentType = request.getHeaders().get("Content-Type");
        String resource = (request.getHttpURI().getAuthority() + request.getHttpURI().getPath()).toLowerCase();
        String query = request.getHttpURI().getQuery();
        try {
            String bodyHash = body.length == 0 ? "" : Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(body));
            String prefix = request.getMethod() + "\n\n\n";
            String suffix = "\n" + request.getHeaders().get("Date") + "\ndevice\n\n\n1\nHMAC-SHA1\n" + uid + "\n";
            // A GET signs the content type it was given without sending it (SDKSettingsMessage), a path may carry its query.
            String[] contentTypes = contentType != null ? new String[] {contentType} : new String[] {"", "text/xml"};
            String[] resources = query == null ? new String[] {resource} : new String[] {resource, resource + "?" + query.toLowerCase()};
            for (User user : users) {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(hmacKey(user.UserName, uid).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                for (String type : contentTypes) {
                    for (String res : resources) {
                        byte[] expected = mac.doFinal((prefix + type + suffix + res + bodyHash).getBytes(StandardCharsets.UTF_8));
                        if (MessageDigest.isEqual(expected, Base64.getDecoder().decode(signature))) {
                            return user;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new Answer(403, "1001");
        }
        throw new Answer(403, "1001");
    }

    /** Check-in: decrypts the handshake, keeps the device certificate, and acks the challenge signed and enveloped. */
    private Object checkIn(byte[] body, String host) throws Exception {
        Map<String, Object> request = plist(body);
        String uid = (String) request.get("uid");
        Map<String, Object> handshake = plist(decrypt((byte[]) request.get("payload")));
        X509Certificate device = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream((byte[]) handshake.get("certificate")));
        deviceCerts.put(uid, device);
        File dir = stateDir;
        dir.mkdirs();
        Files.write(new File(dir, uid.replaceAll("[^A-Za-z0-9_-]", "_") + ".cer").toPath(), device.getEncoded());
        String ack = plist("challenge", handshake.get("challenge"), "channelUrl", "https://" + host + "/deviceservices/awcm/channel",
                "security", securityLevel);
        return plist("ack", envelope(sign(ack.getBytes(StandardCharsets.UTF_8)), device));
    }

    /** A secured request: plist {bundleId, uid, deviceType, configtypeid, settingsEndPoint}; answers the settings signed and enveloped. */
    private Object channel(byte[] body) throws Exception {
        Map<String, Object> request = plist(body);
        String uid = (String) request.get("uid");
        X509Certificate device = deviceCerts.get(uid);
        File saved = new File(stateDir, uid.replaceAll("[^A-Za-z0-9_-]", "_") + ".cer");
        if (device == null && saved.exists()) {
            device = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(Files.readAllBytes(saved.toPath())));
            deviceCerts.put(uid, device);
        }
        if (device == null) {
            throw new Answer(403, null);
        }
        Object inner = request.get("settingsEndPoint");
        if (inner instanceof byte[]) {
            CMSSignedData signed = new CMSSignedData(decrypt((byte[]) inner));
            for (Object signer : signed.getSignerInfos().getSigners()) {
                if (!((SignerInformation) signer).verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SC).build(device))) {
                    throw new Answer(403, null);
                }
            }
        }
        return envelope(sign(settings((String) request.get("configtypeid")).getBytes(StandardCharsets.UTF_8)), device);
    }

    private String settings(String configTypeId) {
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        if ("21".equals(configTypeId)) {
            groups = sdkSettings;
        } else {
            Map<String, String> chat = new LinkedHashMap<>();
            chat.put("ChatServerUrl", chatServerUrl);
            chat.put("MultiMediaMessage", String.valueOf(multiMediaMessage));
            chat.put("MessageArchival", String.valueOf(messageArchival));
            groups.put("ChatSettings", chat);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wap-provisioningdoc>");
        for (Map.Entry<String, Map<String, String>> group : groups.entrySet()) {
            xml.append("<characteristic type=\"").append(escape(group.getKey())).append("\">");
            for (Map.Entry<String, String> parm : group.getValue().entrySet()) {
                xml.append("<parm name=\"").append(escape(parm.getKey())).append("\" value=\"").append(escape(parm.getValue())).append("\"/>");
            }
            xml.append("</characteristic>");
        }
        return xml.append("</wap-provisioningdoc>").toString();
    }

    private Object search(Map<String, String> query) {
        List<User> found = new ArrayList<>();
        String text = query.getOrDefault("searchtext", "").toLowerCase();
        for (User user : users) {
            String names = (user.UserName + " " + user.FirstName + " " + user.LastName + " " + user.ChatId).toLowerCase();
            if (names.contains(text) && contains(user.FirstName, query.get("firstname")) && contains(user.LastName, query.get("lastname"))) {
                found.add(user);
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Integer.parseInt(query.getOrDefault("pagesize", "0"));
        // With no pagesize the size is 0, so the page is always empty while Total still counts
        // every match. The page is multiplied as a long and clamped, so page 3 of size 10 over 12
        // matches starts at 12 and returns no users.
        int from = (int) Math.min((long) page * size, found.size());
        return result(found.subList(from, Math.min(from + size, found.size())), found.size(), page, size);
    }

    private static boolean contains(String value, String filter) {
        return filter == null || filter.isEmpty() || (value != null && value.toLowerCase().contains(filter.toLowerCase()));
    }

    private Object searchById(JsonObject request) {
        List<User> found = new ArrayList<>();
        if (request.has("Ids")) {
            for (JsonElement id : request.getAsJsonArray("Ids")) {
                for (User user : users) {
                    if (!id.isJsonNull() && user.ChatId.equalsIgnoreCase(id.getAsString())) {
                        found.add(user);
                    }
                }
            }
        }
        return result(found, found.size(), 0, found.size());
    }

    private static Map<String, Object> result(List<User> page, int total, int pageNumber, int pageSize) {
        List<Map<String, String>> out = new ArrayList<>();
        for (User user : page) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("UserName", user.UserName);
            entry.put("Image", user.Image);
            entry.put("LastName", user.LastName);
            entry.put("FirstName", user.FirstName);
            entry.put("ChatId", user.ChatId);
            out.add(entry);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Users", out);
        result.put("Page", pageNumber);
        result.put("PageSize", pageSize);
        result.put("Total", total);
        return result;
    }

    /** Stores the Base64 DisplayImage of the user with that id and points the user's Image at this server. */
    private Object modify(String id, JsonObject request, String host) throws Answer {
        User user = byId(id);
        if (user == null || !request.has("DisplayImage")) {
            throw new Answer(404, null);
        }
        user.imageData = Base64.getMimeDecoder().decode(request.get("DisplayImage").getAsString());
        user.Image = "https://" + host + "/deviceservices/awmdmsdk/v3/users/" + user.UserId + "/image?v=" + imageVersion.incrementAndGet();
        Map<String, String> response = new HashMap<>();
        response.put("Status", "Success");
        response.put("Message", "");
        return response;
    }

    private User byId(String id) {
        for (User user : users) {
            if (user.UserId.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // Names are lower-cased, and a name that appears twice keeps its last value.
                    // So "ConfigTypeId=21&configtypeid=25" gives 25 for "configtypeid". Form
                    // encoding keeps names case-sensitive and keeps every value. URLDecoder turns
                    // '+' into a space, as form encoding does, and a pair without '=' or with an
                    // empty name is dropped.
                    values.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static byte[] sign(byte[] data) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(SC).build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(SC).build(serverKey), serverCert));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(serverCert)));
        return generator.generate(new CMSProcessableByteArray(data), true).getEncoded();
    }

    private static byte[] envelope(byte[] data, X509Certificate recipient) throws Exception {
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient).setProvider(SC));
        return generator.generate(new CMSProcessableByteArray(data),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(SC).build()).getEncoded();
    }

    private static byte[] decrypt(byte[] envelope) throws Exception {
        // Only the first recipient of the enveloped data is tried, with the one server key. An
        // envelope whose first RecipientInfo is for another key fails even if a later one is for
        // this server, so the request ends as 500. CMS itself lets the receiver pick its own
        // recipient out of several.
        RecipientInformation recipient = (RecipientInformation) new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients().iterator().next();
        return recipient.getContent(new JceKeyTransEnvelopedRecipient(serverKey).setProvider(SC));
    }

    /** A plist dict of key/value pairs: byte[] as <data>, anything else as <string>. */
    static String plist(Object... pairs) {
        // Writes a flat dict in which a byte[] value becomes <data> and every other value becomes
        // <string> through String.valueOf. An Integer or Boolean therefore goes out as text, such
        // as <string>2</string>, not as a property list <integer> or <true/>. A null value becomes
        // the text "null". Each value is read from the slot after its key, so an odd count of
        // arguments throws ArrayIndexOutOfBoundsException.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>");
        for (int i = 0; i < pairs.length; i += 2) {
            xml.append("<key>").append(escape((String) pairs[i])).append("</key>");
            xml.append(pairs[i + 1] instanceof byte[] ? "<data>" + Base64.getEncoder().encodeToString((byte[]) pairs[i + 1]) + "</data>"
                    : "<string>" + escape(String.valueOf(pairs[i + 1])) + "</string>");
        }
        return xml.append("</dict></plist>").toString();
    }

    /** The first dict of a plist: <string> values as String, <data> values as byte[]. */
    static Map<String, Object> plist(byte[] xml) throws Exception {
        Map<String, Object> values = new LinkedHashMap<>();
        // Reads only the direct children of the document's first dict, pairing each <key> with the
        // next element. A <data> value is Base64-decoded, and every other value is kept as its
        // text content. So <integer>5</integer> comes back as the String "5", <true/> as "", and a
        // nested dict or array as its inner text run together. A property list parser would keep
        // these typed.
        Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
                .getElementsByTagName("dict").item(0).getFirstChild();
        String key = null;
        for (; node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                String text = node.getTextContent();
                if (node.getNodeName().equals("key")) {
                    key = text;
                } else if (key != null) {
                    values.put(key, node.getNodeName().equals("data") ? Base64.getMimeDecoder().decode(text) : text);
                    key = null;
                }
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
