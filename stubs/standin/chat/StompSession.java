// Stand-in for the chat server: one STOMP 1.2 session over the WebSocket at /chat (see ChatServer). One frame per text
// message; a text of line ends only is a heart-beat and is answered with "\n". CONNECT needs "Authorization: Bearer
// <token>" that the server's resolver knows (else ERROR "Authentication failure" and close); CONNECTED names the user in
// user-name. SUBSCRIBE, SEND (relayed by ChatServer.send) and DISCONNECT honour a receipt header.
package standin.chat;

import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class StompSession implements Session.Listener.AutoDemanding {
    private static final AtomicLong messageIds = new AtomicLong();

    private final ChatServer server;
    private Session ws;
    volatile String chatId;
    volatile String device = "";
    private volatile String subscription = "";

    StompSession(ChatServer server) {
        this.server = server;
    }

    static final class Frame {
        final String command;
        final Map<String, String> headers = new LinkedHashMap<>();
        final String body;

        /** COMMAND, header lines (the first of a name wins), an empty line, the body up to NUL. */
        Frame(String raw) {
            int end = raw.indexOf("\n\n"), endCr = raw.indexOf("\n\r\n");
            int skip = endCr >= 0 && (end < 0 || endCr < end) ? 3 : 2;
            end = skip == 3 ? endCr : end;
            String head = end < 0 ? raw : raw.substring(0, end);
            String rest = end < 0 ? "" : raw.substring(end + skip);
            String[] lines = head.split("\n");
            command = lines[0].trim();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1).replaceAll("\r$", ""));
                }
            }
            int nul = rest.indexOf('\0');
            body = nul >= 0 ? rest.substring(0, nul) : rest;
        }

        /** "" when absent. */
        String header(String name) {
            return headers.getOrDefault(name, "");
        }
    }

    static String frame(String command, String body, String... headers) {
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (String h : headers) {
            if (h != null) {
                sb.append(h).append('\n');
            }
        }
        return sb.append('\n').append(body).append('\0').toString();
    }

    @Override
    public void onWebSocketOpen(Session session) {
        ws = session;
    }

    @Override
    public void onWebSocketText(String text) {
        int start = 0;
        while (start < text.length() && (text.charAt(start) == '\n' || text.charAt(start) == '\r')) {
            start++;
        }
        if (start == text.length()) {
            send("\n");
            return;
        }
        Frame f = new Frame(text.substring(start));
        if (f.command.equals("CONNECT") || f.command.equals("STOMP")) {
            connect(f);
        } else if (chatId == null) {
            error("Not connected");
        } else if (f.command.equals("SUBSCRIBE")) {
            subscription = f.header("id");
            receipt(f);
            server.subscribed(this);
        } else if (f.command.equals("SEND")) {
            server.send(this, f);
        } else if (f.command.equals("DISCONNECT")) {
            receipt(f);
            ws.close();
        } else {
            receipt(f); // UNSUBSCRIBE, ACK, NACK, transactions: nothing to do
        }
    }

    private void connect(Frame f) {
        if (chatId != null) {
            error("Already connected");
            return;
        }
        String user = server.chatIdFor(f.header("Authorization"));
        if (user == null) {
            error("Authentication failure");
            return;
        }
        device = f.header("device");
        String[] beat = f.header("heart-beat").split(",");
        // The client's "cx,cy" answered with "cy,cx": the server beats as often as the client wants (it answers each of
        // the client's beats) and takes the client's rate for its own.
        String heartBeat = beat.length == 2 ? beat[1].trim() + "," + beat[0].trim() : "0,0";
        chatId = user;
        send(frame("CONNECTED", "", "version:1.2", "heart-beat:" + heartBeat, "user-name:" + user, "server:chat-standin"));
        server.joined(this);
    }

    private void error(String message) {
        send(frame("ERROR", message, "message:" + message, "content-type:text/plain"));
        ws.close();
    }

    void receipt(Frame f) {
        String receipt = f.header("receipt");
        if (!receipt.isEmpty()) {
            send(frame("RECEIPT", "", "receipt-id:" + receipt));
        }
    }

    void message(String body, String senderDevice, String sentTime, boolean archived, String resubmitReason) {
        send(frame("MESSAGE", body, "destination:/user/queue/messages", "subscription:" + subscription,
                "message-id:" + messageIds.incrementAndGet(), "content-type:application/json",
                "device:" + senderDevice, "sent-time:" + sentTime, "archived:" + archived,
                resubmitReason.isEmpty() ? null : "resubmit-reason:" + resubmitReason));
    }

    private synchronized void send(String text) {
        if (ws != null && ws.isOpen()) {
            ws.sendText(text, Callback.NOOP);
        }
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason, Callback callback) {
        if (chatId != null) {
            server.left(this);
        }
        callback.succeed();
    }

    @Override
    public void onWebSocketError(Throwable cause) {
    }
}
