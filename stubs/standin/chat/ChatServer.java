// Stand-in for the chat server: the REST API (/api, /api/..., /files) and STOMP over WebSocket
// (/chat, see StompSession) on one plain-HTTP port, with Jetty 12. It stores, and relays for real between users'
// sessions. The app's setting ChatServerUrl is getUrl(), i.e. http://localhost:<port> (no path, no
// trailing slash): the app adds "/api" and "/files" and derives ws://localhost:<port>/chat from it.
// Storage: in memory for the run, or, with a folder, also in <folder>/chat-standin.json and <folder>/media/ (reloaded
// at start), since an app that keeps its data registers its device key only once.
// Users: every request and the STOMP CONNECT carry "Authorization: Bearer <token>"; the token resolver (given to the
// constructor, token -> chat id, null = unknown) names the user.
package standin.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.HttpURI;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.Fields;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

public class ChatServer {
    /** sent-time, archive timestamps and the start/end query: UTC with milliseconds and a literal Z. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int requestedPort;
    private final Function<String, String> tokenResolver;
    private Server server;
    private volatile int port;

    private final File folder;
    /**
     * Each user can hold several live sessions, one per WebSocket connection. These sessions are
     * not part of Store, so save never writes them and a restart begins with none.
     */
    private final Map<String, Set<StompSession>> sessions = new HashMap<>(); // guarded by this, like the store
    private Store store = new Store();

    private static final class Store {
        Map<String, Set<String>> contacts = new HashMap<>();
        Map<String, Set<String>> conversations = new HashMap<>(); // conversation id -> its members and senders
        Map<String, Map<String, String>> devices = new HashMap<>(); // chat id -> device id -> PEM key
        Map<String, Map<String, String>> keyMaps = new HashMap<>();
        List<Archived> archive = new ArrayList<>();
        Map<String, Media> files = new HashMap<>(); // with a folder, data is null and the bytes are in media/<id>
    }

    private record Archived(JsonObject json, String from, String to, boolean group, String keyMapId, long time) {}

    private record Media(byte[] data, String contentType, String iv) {}

    /** port 0 = any free port (see getPort after start); tokenResolver: access token (without "Bearer ") -> chat id, null when unknown; folder may be null. */
    public ChatServer(int port, Function<String, String> tokenResolver, File folder) {
        this.requestedPort = port;
        this.tokenResolver = tokenResolver;
        this.folder = folder;
    }

    /** Makes a and b each other's contacts (as a message between them does). */
    public void addContact(String a, String b) {
        synchronized (this) {
            link(a, b);
            save();
        }
    }

    public synchronized ChatServer start() throws Exception {
        // A saved file replaces the whole in-memory store before the connector opens, so only the
        // stored data survives a restart.
        if (folder != null && new File(folder, "chat-standin.json").exists()) {
            store = GSON.fromJson(Files.readString(new File(folder, "chat-standin.json").toPath()), Store.class);
        }
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setName("chat-standin");
        pool.setDaemon(true);
        server = new Server(pool, new ScheduledExecutorScheduler("chat-standin-timer", true), null);
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(requestedPort);
        server.addConnector(connector);
        WebSocketUpgradeHandler ws = WebSocketUpgradeHandler.from(server, container -> {
            container.setIdleTimeout(Duration.ofMinutes(30));
            container.setMaxTextMessageSize(4 << 20);
            container.addMapping("/chat", (request, response, callback) -> new StompSession(this));
        });
        ws.setHandler(new Handler.Abstract() {
            @Override
            public boolean handle(Request request, Response response, Callback callback) throws Exception {
                return rest(request, response, callback);
            }
        });
        server.setHandler(ws);
        server.start();
        port = connector.getLocalPort();
        return this;
    }

    public synchronized void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The value for the app's ChatServerUrl setting. */
    public String getUrl() {
        return "http://localhost:" + port;
    }

    /** The user an "Authorization" header value names, or null. */
    String chatIdFor(String authorization) {
        if (authorization == null) {
            return null;
        }
        // The "Bearer " prefix is matched ignoring case and may be left out, so "bearer abc " and
        // "abc" both resolve the token "abc".
        String token = authorization.regionMatches(true, 0, "Bearer ", 0, 7) ? authorization.substring(7) : authorization;
        token = token.trim();
        return token.isEmpty() ? null : tokenResolver.apply(token);
    }

    /** Holding this. */
    private void save() {
        if (folder != null) {
            try {
                folder.mkdirs();
                Files.writeString(new File(folder, "chat-standin.json").toPath(), GSON.toJson(store));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    // ---- REST ----

    private boolean rest(Request req, Response resp, Callback cb) throws Exception {
        String user = chatIdFor(req.getHeaders().get("Authorization"));
        if (user == null) {
            // Every path, /files included, needs a token that resolves; otherwise the reply is 401
            // with an empty body.
            return reply(resp, cb, 401, null, null);
        }
        String path = Request.getPathInContext(req);
        boolean get = "GET".equals(req.getMethod()), post = "POST".equals(req.getMethod());
        HttpURI uri = req.getHttpURI();
        String api = uri.getScheme() + "://" + uri.getAuthority() + "/api";
        Fields q = Request.extractQueryParameters(req);
        if (get && path.equals("/api")) {
            JsonObject links = new JsonObject();
            links.add("self", href(api));
            links.add("devices", href(api + "/devices"));
            links.add("conversations", href(api + "/conversations"));
            links.add("contacts", href(api + "/contacts"));
            links.add("messages", href(api + "/messages{?start,end,correspondent,page,size}"));
            links.add("keyMaps", href(api + "/keyMaps/{keyMapId}"));
            links.add("publicKeys", href(api + "/publicKeys{?from,to}"));
            JsonObject out = new JsonObject();
            out.add("_links", links);
            return hal(resp, cb, out);
        }
        if (post && path.equals("/api/devices")) {
            JsonObject info = JsonParser.parseString(new String(Request.asInputStream(req).readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                store.devices.computeIfAbsent(user, k -> new LinkedHashMap<>())
                        .put(info.get("deviceId").getAsString(), info.get("publicKey").getAsString());
                save();
            }
            return reply(resp, cb, 200, null, null);
        }
        if (get && path.equals("/api/contacts")) {
            JsonArray users = new JsonArray();
            synchronized (this) {
                for (String c : new TreeSet<>(store.contacts.getOrDefault(user, Set.of()))) {
                    JsonObject u = new JsonObject();
                    u.addProperty("user", c);
                    users.add(u);
                }
            }
            return hal(resp, cb, embedded("users", users, api + "/contacts"));
        }
        if (get && path.equals("/api/conversations")) {
            JsonArray list = new JsonArray();
            synchronized (this) {
                store.conversations.forEach((id, members) -> {
                    if (members.contains(user)) {
                        JsonObject c = new JsonObject();
                        c.addProperty("id", id);
                        c.add("members", GSON.toJsonTree(members));
                        list.add(c);
                    }
                });
            }
            return hal(resp, cb, embedded("conversations", list, api + "/conversations"));
        }
        if (post && path.equals("/api/conversations")) {
            JsonObject body = JsonParser.parseString(new String(Request.asInputStream(req).readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The caller is always added as a member, and each POST gets a fresh random id, so
            // identical member lists still make separate conversations.
            Set<String> members = new LinkedHashSet<>(List.of(GSON.fromJson(body.get("members"), String[].class)));
            members.add(user);
            String id = UUID.randomUUID().toString();
            synchronized (this) {
                store.conversations.put(id, members);
                save();
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.add("members", GSON.toJsonTree(members));
            return reply(resp, cb, 201, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
        if (get && path.startsWith("/api/keyMaps/")) {
            Map<String, String> keyMap;
            synchronized (this) {
                keyMap = store.keyMaps.get(path.substring("/api/keyMaps/".length()));
                keyMap = keyMap != null ? new LinkedHashMap<>(keyMap) : null;
            }
            if (keyMap == null) {
                return reply(resp, cb, 404, null, null);
            }
            JsonObject out = new JsonObject();
            out.addProperty("keyMap", GSON.toJson(keyMap));
            return hal(resp, cb, out);
        }
        if (get && path.equals("/api/publicKeys")) {
            Set<String> keys = new LinkedHashSet<>();
            synchronized (this) {
                // A "to" that names a conversation expands to its members; any other "to" is taken
                // as a user. The result holds the keys of all their devices, with duplicates
                // dropped.
                for (String u : usersOf(q.getValue("from"), q.getValue("to"))) {
                    keys.addAll(store.devices.getOrDefault(u, Map.of()).values());
                }
            }
            JsonObject out = new JsonObject();
            out.add("keys", GSON.toJsonTree(keys));
            return hal(resp, cb, out);
        }
        if (get && path.equals("/api/messages")) {
            return messages(resp, cb, user, q, api);
        }
        if (post && path.equals("/files")) {
            String id = UUID.randomUUID().toString();
            byte[] data = Request.asInputStream(req).readAllBytes();
            if (folder != null) {
                new File(folder, "media").mkdirs();
                Files.write(new File(folder, "media/" + id).toPath(), data);
                // With a folder, the bytes are kept only in media/<id>, and the Media record keeps
                // null data.
                data = null;
            }
            Media media = new Media(data, req.getHeaders().get(HttpHeader.CONTENT_TYPE), req.getHeaders().get("aw.crypto.iv"));
            synchronized (this) {
                store.files.put(id, media);
                save();
            }
            // A path: the app puts the chat server URL in front of it.
            resp.getHeaders().put("Location", "/files/" + id);
            return reply(resp, cb, 201, null, null);
        }
        if (get && path.startsWith("/files/")) {
            Media media;
            synchronized (this) {
                media = store.files.get(path.substring("/files/".length()));
            }
            if (media == null) {
                return reply(resp, cb, 404, null, null);
            }
            if (media.iv() != null) {
                resp.getHeaders().put("aw.crypto.iv", media.iv());
            }
            byte[] data = media.data() != null ? media.data() : Files.readAllBytes(new File(folder, "media/" + path.substring("/files/".length())).toPath());
            return reply(resp, cb, 200, media.contentType(), data);
        }
        return reply(resp, cb, 404, null, null);
    }

    /** The archive page: the user's messages, newest first, filtered by start/end (inclusive) and correspondent. */
    private boolean messages(Response resp, Callback cb, String user, Fields q, String api) throws Exception {
        long start, end;
        int page, size;
        try {
            start = q.getValue("start") != null ? parseTime(q.getValue("start")) : Long.MIN_VALUE;
            end = q.getValue("end") != null ? parseTime(q.getValue("end")) : Long.MAX_VALUE;
            page = q.getValue("page") != null ? Integer.parseInt(q.getValue("page")) : 0;
            size = q.getValue("size") != null ? Integer.parseInt(q.getValue("size")) : 20;
        } catch (RuntimeException e) {
            return reply(resp, cb, 400, null, null);
        }
        String correspondent = q.getValue("correspondent");
        List<Archived> found = new ArrayList<>();
        synchronized (this) {
            for (int i = store.archive.size() - 1; i >= 0; i--) {
                Archived a = store.archive.get(i);
                // Group messages are matched against the conversation's current members, so a
                // member who joins later also sees that conversation's earlier messages.
                boolean mine = a.from().equals(user) || (a.group() ? store.conversations.get(a.to()).contains(user) : a.to().equals(user));
                if (mine && a.time() >= start && a.time() <= end
                        && (correspondent == null || a.from().equals(correspondent) || a.to().equals(correspondent))) {
                    found.add(a);
                }
            }
        }
        JsonArray list = new JsonArray();
        // With 45 messages found, page 1 and size 20 give indexes 20 to 39; the next link below is
        // added because 40 is less than 45.
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            Archived a = found.get(i);
            JsonObject m = a.json().deepCopy();
            JsonObject links = new JsonObject();
            links.add("keyMap", href(api + "/keyMaps/" + a.keyMapId()));
            m.add("_links", links);
            list.add(m);
        }
        StringBuilder query = new StringBuilder();
        for (String name : new String[]{"start", "end", "correspondent"}) {
            if (q.getValue(name) != null) {
                query.append(name).append('=').append(URLEncoder.encode(q.getValue(name), StandardCharsets.UTF_8)).append('&');
            }
        }
        // An empty page carries no _embedded object at all, only _links and page.
        JsonObject out = list.isEmpty() ? new JsonObject() : embedded("messages", list, null);
        JsonObject links = new JsonObject();
        links.add("self", href(api + "/messages?" + query + "page=" + page + "&size=" + size));
        if ((long) (page + 1) * size < found.size()) {
            links.add("next", href(api + "/messages?" + query + "page=" + (page + 1) + "&size=" + size));
        }
        out.add("_links", links);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("size", size);
        pageInfo.addProperty("totalElements", found.size());
        // totalPages rounds up: 45 found with size 20 gives 3 pages.
        pageInfo.addProperty("totalPages", size > 0 ? (found.size() + size - 1) / size : 0);
        pageInfo.addProperty("number", page);
        out.add("page", pageInfo);
        return hal(resp, cb, out);
    }

    private static long parseTime(String s) {
        return LocalDateTime.parse(s, TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static JsonObject href(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("href", url);
        return o;
    }

    private static JsonObject embedded(String name, JsonArray list, String self) {
        JsonObject emb = new JsonObject();
        emb.add(name, list);
        JsonObject out = new JsonObject();
        out.add("_embedded", emb);
        if (self != null) {
            JsonObject links = new JsonObject();
            links.add("self", href(self));
            out.add("_links", links);
        }
        return out;
    }

    private static boolean hal(Response resp, Callback cb, JsonObject json) {
        return reply(resp, cb, 200, "application/hal+json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean reply(Response resp, Callback cb, int status, String contentType, byte[] body) {
        resp.setStatus(status);
        if (contentType != null) {
            resp.getHeaders().put(HttpHeader.CONTENT_TYPE, contentType);
        }
        resp.write(true, body != null ? ByteBuffer.wrap(body) : null, cb);
        return true;
    }

    // ---- STOMP relay (called by StompSession) ----

    /** Both users, or the sender and the members of the conversation that `to` names. Holding this. */
    private Set<String> usersOf(String from, String to) {
        Set<String> users = new LinkedHashSet<>();
        if (from != null) {
            users.add(from);
        }
        if (to != null) {
            users.addAll(store.conversations.getOrDefault(to, Set.of(to)));
        }
        return users;
    }

    /** Holding this; true when a and b were not contacts yet. */
    private boolean link(String a, String b) {
        if (a.equals(b)) {
            return false;
        }
        store.contacts.computeIfAbsent(b, k -> new HashSet<>()).add(a);
        return store.contacts.computeIfAbsent(a, k -> new HashSet<>()).add(b);
    }

    synchronized void joined(StompSession s) {
        sessions.computeIfAbsent(s.chatId, k -> new LinkedHashSet<>()).add(s);
    }

    /** The last session of a user gone: its contacts see it OFFLINE. */
    void left(StompSession s) {
        Set<String> to;
        synchronized (this) {
            Set<StompSession> own = sessions.get(s.chatId);
            // This returns early unless the session was registered and was the last one its user
            // had.
            if (own == null || !own.remove(s) || !own.isEmpty()) {
                return;
            }
            sessions.remove(s.chatId);
            to = new HashSet<>(store.contacts.getOrDefault(s.chatId, Set.of()));
        }
        String now = TIME.format(Instant.now());
        for (String c : to) {
            deliver(c, "{\"from\":" + GSON.toJson(s.chatId) + ",\"status\":\"OFFLINE\",\"type\":\"PRESENCE\"}", s.device, now, false, "");
        }
    }

    /** A session ready to receive: its user's online contacts are asked (on its behalf) for their presence. */
    void subscribed(StompSession s) {
        Set<String> to = new HashSet<>();
        synchronized (this) {
            for (String c : store.contacts.getOrDefault(s.chatId, Set.of())) {
                if (sessions.containsKey(c)) {
                    to.add(c);
                }
            }
        }
        String now = TIME.format(Instant.now());
        for (String c : to) {
            deliver(c, "{\"from\":" + GSON.toJson(s.chatId) + ",\"type\":\"PRESENCE_REQUEST\"}", s.device, now, false, "");
        }
    }

    /**
     * SEND from a session: /user/{chatId} goes to that user's sessions (a USER_MESSAGE also to all of the sender's, as
     * the echo), /conversation/{id} to the sessions of its members (and of anyone who has sent there), /presence to the
     * sender's contacts.
     * A USER_MESSAGE is archived (and its keyMap stored) before the RECEIPT; new contacts get CONTACTS_REFRESH.
     */
    void send(StompSession s, StompSession.Frame f) {
        String dest = f.header("destination");
        JsonObject json = null;
        try {
            JsonElement e = JsonParser.parseString(f.body);
            json = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ignored) {
        }
        boolean userMessage = json != null && json.has("type") && "USER_MESSAGE".equals(json.get("type").getAsString());
        Instant now = Instant.now();
        Set<String> targets = new LinkedHashSet<>();
        List<String[]> newPairs = new ArrayList<>();
        synchronized (this) {
            String to = null;
            if (dest.startsWith("/user/")) {
                to = dest.substring("/user/".length());
                targets.add(to);
                if (userMessage) {
                    targets.add(s.chatId);
                    if (link(s.chatId, to)) {
                        newPairs.add(new String[]{s.chatId, to});
                    }
                }
            } else if (dest.startsWith("/conversation/")) {
                to = dest.substring("/conversation/".length());
                // Sending to an unknown conversation id creates that conversation with the sender
                // as its member. A sender's first send there also links the sender as a contact of
                // every member.
                Set<String> members = store.conversations.computeIfAbsent(to, k -> new LinkedHashSet<>());
                if (members.add(s.chatId)) {
                    for (String m : members) {
                        if (link(s.chatId, m)) {
                            newPairs.add(new String[]{s.chatId, m});
                        }
                    }
                }
                targets.addAll(members);
            } else if (dest.equals("/presence")) {
                targets.addAll(store.contacts.getOrDefault(s.chatId, Set.of()));
            }
            if (userMessage && to != null) {
                archive(json, s.chatId, to, dest, now);
            }
            save();
        }
        // The receipt goes out after the store is saved but before any delivery.
        s.receipt(f);
        String sentTime = TIME.format(now);
        for (String t : targets) {
            deliver(t, f.body, s.device, sentTime, userMessage, f.header("resubmit-reason"));
        }
        for (String[] pair : newPairs) {
            for (int i = 0; i < 2; i++) {
                // Each side of a new pair gets a CONTACTS_REFRESH that names the other, with an
                // empty device.
                deliver(pair[i], "{\"from\":" + GSON.toJson(pair[1 - i]) + ",\"type\":\"CONTACTS_REFRESH\"}", "", sentTime, false, "");
            }
        }
    }

    /** Holding this. */
    private void archive(JsonObject msg, String from, String to, String dest, Instant time) {
        String keyMapId = string(msg, "keyMapId");
        if (keyMapId != null && msg.has("keyMap") && msg.get("keyMap").isJsonObject()) {
            Map<String, String> keyMap = store.keyMaps.computeIfAbsent(keyMapId, k -> new LinkedHashMap<>());
            msg.getAsJsonObject("keyMap").entrySet().forEach(e -> keyMap.put(e.getKey(), e.getValue().getAsString()));
        }
        String messageId = string(msg, "messageId");
        if (messageId == null) {
            messageId = UUID.randomUUID().toString();
        }
        for (Archived a : store.archive) {
            // A messageId that is already archived is not archived again. Its keyMap entries above
            // are still merged, and the caller still delivers the message.
            if (a.json().get("messageId").getAsString().equals(messageId)) {
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("body", string(msg, "body") != null ? string(msg, "body") : "");
        a.addProperty("from", from);
        a.addProperty("to", to);
        a.addProperty("messageId", messageId);
        a.addProperty("destination", dest);
        a.addProperty("timestamp", TIME.format(time));
        JsonElement media = msg.get("media");
        if (media != null && media.isJsonArray()) {
            media = media.getAsJsonArray().isEmpty() ? null : media.getAsJsonArray().get(0);
        }
        if (media != null && media.isJsonPrimitive()) {
            a.addProperty("media", media.getAsString()); // the archive holds one media URL per message
        }
        store.archive.add(new Archived(a, from, to, dest.startsWith("/conversation/"), keyMapId, time.toEpochMilli()));
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private void deliver(String user, String body, String device, String sentTime, boolean archived, String resubmitReason) {
        List<StompSession> to;
        synchronized (this) {
            to = new ArrayList<>(sessions.getOrDefault(user, Set.of()));
        }
        for (StompSession s : to) {
            s.message(body, device, sentTime, archived, resubmitReason);
        }
    }
}
