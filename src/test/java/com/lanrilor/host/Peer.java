package com.lanrilor.host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrilor.chat.crypto.AesCipher;
import com.lanrilor.chat.crypto.MessageCipher;
import com.lanrilor.chat.crypto.RsaCipher;
import com.lanrilor.chat.net.stomp.Stomp;
import com.lanrilor.chat.net.stomp.StompCommand;
import com.lanrilor.chat.net.stomp.StompFrame;
import com.lanrilor.chat.net.stomp.dto.Presence;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.chat.net.stomp.dto.UserMessageAck;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import standin.deviceservices.DeviceServicesServer;

/**
 * A second user in the same JVM, on its own device: logs in to the stand-in chat server with an access token of the
 * device-services stand-in, registers a device key, and talks STOMP over the WebSocket as the app does, with the
 * app's message format (AES body "iv + cipher text" in Base64, the AES key RSA-wrapped per device key fingerprint).
 * It answers PRESENCE_REQUEST with its presence. Used from tests: peer.send("alice", "hi"), then
 * host.runUntil(() -> ..., ms) on what the app shows, or on peer.texts().
 */
public final class Peer implements AutoCloseable {
    private static final Gson GSON = new Gson();

    /** A MESSAGE frame the peer received: its JSON body, and for a USER_MESSAGE the decrypted text. */
    public static final class Message {
        public final String type, from, to, messageId, text;
        public final JsonObject json;

        Message(JsonObject json, String text) {
            this.json = json;
            this.type = string(json, "type");
            this.from = string(json, "from");
            this.to = string(json, "to");
            this.messageId = string(json, "messageId");
            this.text = text;
        }

        @Override
        public String toString() {
            return type + " " + from + " -> " + to + " " + messageId + (text != null ? " \"" + text + "\"" : "");
        }
    }

    public final String user, chatId, deviceId = UUID.randomUUID().toString();
    private final String url, token;
    private final KeyPair keys;
    private final String fingerprint;
    private final Map<String, byte[]> aesKeys = new HashMap<>(); // keyMapId -> AES key
    private final List<Message> received = new CopyOnWriteArrayList<>();
    private final List<String> receipts = new CopyOnWriteArrayList<>();
    private final CountDownLatch subscribed = new CountDownLatch(1);
    private final WebSocketClient socket;
    private volatile Status status = Status.AVAILABLE;

    /** The chat id the device-services stand-in gives a user of Host.USERS. */
    public static String chatId(String user) {
        return (1001 + Host.userIndex(user)) + "_" + user + "@localhost";
    }

    /** Logs in as the user (alice, bob, carol) to the chat server of Host (or of another start on 8480), registers its device key, connects and subscribes. */
    public Peer(String user) throws Exception {
        if (Security.getProvider("SC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        this.user = user;
        this.chatId = chatId(user);
        this.url = Host.chatServer != null ? Host.chatServer.getUrl() : "http://localhost:8480";
        this.token = DeviceServicesServer.accessToken(user, chatId);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        String pem = RsaCipher.toPemPublicKey(Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded()) + "\n");
        fingerprint = RsaCipher.fingerprint(pem);
        Map<String, String> device = new HashMap<>();
        device.put("deviceId", deviceId);
        device.put("publicKey", pem);
        http("POST", "/api/devices", GSON.toJson(device));
        socket = new WebSocketClient(new URI(url.replaceFirst("^http", "ws") + "/chat")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                send(new StompFrame(StompCommand.CONNECT, new String[]{"accept-version:1.2", "heart-beat:0,0",
                        "Authorization:Bearer " + token, "device:" + deviceId}, "").toString());
            }

            @Override
            public void onMessage(String text) {
                frame(text);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        };
        if (!socket.connectBlocking(10, TimeUnit.SECONDS) || !subscribed.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Peer " + user + " could not connect to " + url);
        }
    }

    private void frame(String text) {
        StompFrame frame = Stomp.read(text);
        if (frame == null || frame.command == null) {
            return;
        }
        switch (frame.command) {
            case CONNECTED:
                StompFrame subscribe = Stomp.getSubscribeMessagesFrame("sub-0");
                String[] headers = java.util.Arrays.copyOf(subscribe.headers, subscribe.headers.length + 1);
                headers[headers.length - 1] = "receipt:subscribed";
                socket.send(new StompFrame(StompCommand.SUBSCRIBE, headers, "").toString());
                break;
            case RECEIPT:
                receipts.add(frame.getHeader("receipt-id").getValue());
                if (frame.getHeader("receipt-id").getValue().equals("subscribed")) {
                    subscribed.countDown();
                }
                break;
            case MESSAGE:
                JsonObject json = JsonParser.parseString(frame.body).getAsJsonObject();
                String type = string(json, "type");
                if ("USER_MESSAGE".equals(type) && deviceId.equals(frame.getHeader("device").getValue())) {
                    return; // the echo of its own send
                }
                received.add(new Message(json, "USER_MESSAGE".equals(type) ? decrypt(GSON.fromJson(json, UserMessage.class)) : null));
                if ("PRESENCE_REQUEST".equals(type)) {
                    presence(status, string(json, "from"));
                }
                break;
            default:
                System.out.println("Peer " + user + ": " + frame);
        }
    }

    /** Sends the text to the user (name or chat id) encrypted for all devices of both; returns its message id. */
    public String send(String to, String text) throws Exception {
        return send(to, text, null);
    }

    /** Sends the text with an image (JPEG): AES/OFB under the message's key, POST /files, its URL as media. */
    public String send(String to, String text, byte[] jpeg) throws Exception {
        UserMessage message = new UserMessage();
        message.from = chatId;
        message.to = to.contains("@") ? to : chatId(to);
        message.messageId = UUID.randomUUID().toString();
        message.keyMapId = UUID.randomUUID().toString();
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        AesCipher aes = new AesCipher();
        aes.setKey(generator.generateKey());
        message.keyMap = new HashMap<>();
        String keys = http("GET", "/api/publicKeys?from=" + enc(message.from) + "&to=" + enc(message.to), null);
        for (String pem : GSON.fromJson(JsonParser.parseString(keys).getAsJsonObject().get("keys"), String[].class)) {
            message.keyMap.put(RsaCipher.fingerprint(pem),
                    Base64.getEncoder().encodeToString(RsaCipher.encryptWithPublicKey(pem, aes.secretKey.getEncoded())));
        }
        if (jpeg != null) {
            HttpURLConnection post = (HttpURLConnection) new URL(url + "/files").openConnection();
            post.setRequestMethod("POST");
            post.setRequestProperty("Authorization", "Bearer " + token);
            post.setRequestProperty("Content-Type", "image/vnd.lanrilor.chat.encryptedmedia+jpeg");
            post.setRequestProperty("aw.crypto.iv", Base64.getEncoder().encodeToString(aes.iv));
            post.setDoOutput(true);
            post.getOutputStream().write(MessageCipher.encryptStream(aes.secretKey, aes.iv, new ByteArrayInputStream(jpeg)));
            message.media = new String[]{url + post.getHeaderField("Location")};
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(aes.iv);
        body.write(aes.encryptString(text, "AES/CBC/PKCS7Padding"));
        message.body = Base64.getEncoder().encodeToString(body.toByteArray());
        socket.send(Stomp.getUserMessageFrame(message, false).toString());
        return message.messageId;
    }

    /** The IV of the last image fetched. */
    public byte[] imageIv;

    /** The image of a received user message: its media file fetched and decrypted with the message's key and the file's IV. */
    public byte[] image(Message message) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(message.json.getAsJsonArray("media").get(0).getAsString()).openConnection();
        get.setRequestProperty("Authorization", "Bearer " + token);
        byte[] data;
        try (InputStream in = get.getInputStream()) {
            data = in.readAllBytes();
        }
        imageIv = Base64.getMimeDecoder().decode(get.getHeaderField("aw.crypto.iv"));
        Cipher ofb = Cipher.getInstance("AES/OFB/NoPadding");
        ofb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKeys.get(string(message.json, "keyMapId")), "AES"),
                new IvParameterSpec(imageIv));
        return ofb.doFinal(data);
    }

    /** Sends a STOMP frame as it is (e.g. one the app's own encryption would not make, or a NACK). */
    public void sendFrame(StompFrame frame) {
        socket.send(frame.toString());
    }

    /** Acknowledges a received user message to its sender (the app then marks it delivered). */
    public void ack(Message message) {
        UserMessageAck ack = new UserMessageAck();
        ack.from = chatId;
        ack.messageId = message.messageId;
        socket.send(Stomp.getAckFrame(ack, message.from).toString());
    }

    /** Sets and sends its presence to all its contacts (to = null) or to one user's chat id. */
    public void presence(Status status, String to) {
        this.status = status;
        Presence presence = new Presence(status);
        presence.from = chatId;
        socket.send(Stomp.getPresenceFrame(presence, to).toString());
    }

    /** All MESSAGE frames received so far (user messages decrypted; its own echoes left out). */
    public List<Message> received() {
        return new ArrayList<>(received);
    }

    /** The decrypted texts of the user messages received so far, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Message message : received) {
            if (message.text != null) {
                texts.add(message.text);
            }
        }
        return texts;
    }

    /** The receipt ids the server sent back (the message ids of its sends). */
    public List<String> receipts() {
        return new ArrayList<>(receipts);
    }

    /** Disconnects (the server then tells its contacts it is OFFLINE). */
    @Override
    public void close() throws Exception {
        socket.closeBlocking();
    }

    /** The body's text: the AES key from the message's key map, one seen before under its keyMapId, or the server's key map. */
    private String decrypt(UserMessage message) {
        try {
            Map<String, String> keyMap = message.keyMap;
            if ((keyMap == null || !keyMap.containsKey(fingerprint)) && !aesKeys.containsKey(message.keyMapId)) {
                String json = JsonParser.parseString(http("GET", "/api/keyMaps/" + message.keyMapId, null))
                        .getAsJsonObject().get("keyMap").getAsString();
                keyMap = GSON.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            }
            if (keyMap != null && keyMap.containsKey(fingerprint)) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                aesKeys.put(message.keyMapId, rsa.doFinal(Base64.getMimeDecoder().decode(keyMap.get(fingerprint))));
            }
            byte[] body = Base64.getMimeDecoder().decode(message.body);
            AesCipher aes = new AesCipher();
            aes.setRawKey(aesKeys.get(message.keyMapId));
            aes.iv = java.util.Arrays.copyOf(body, 16);
            return new String(aes.decrypt(java.util.Arrays.copyOfRange(body, 16, body.length), "AES/CBC/PKCS7Padding"),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "(undecryptable: " + e + ")";
        }
    }

    private String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() >= 300) {
            throw new IllegalStateException(method + " " + path + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : null;
    }
}
