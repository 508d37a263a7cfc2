package com.lanrilor.chat.net.stomp;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.net.stomp.dto.Presence;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.chat.net.stomp.dto.UserMessageAck;
import com.google.gson.Gson;

import java.util.Arrays;

/**
 * Reads STOMP frames and builds the ones the client sends. CONNECT carries the OAuth token and
 * this device's id; every chat payload is a SEND whose JSON body the server relays as a MESSAGE
 * to the destination user ("/user/{chatId}") or conversation ("/conversation/{id}"), or to the
 * sender's contacts ("/presence"). User messages ask for a RECEIPT under their messageId.
 */
public final class Stomp {
    private static final Gson gson = new Gson();

    private Stomp() {
    }

    /**
     * Returns null for text that holds no frame (e.g. a lone heart-beat newline). A command this
     * client does not know gives a frame whose command is null.
     */
    public static StompFrame read(String raw) {
        if (raw == null) {
            return null;
        }
        int start = 0;
        while (start < raw.length() && raw.charAt(start) == '\n') {
            start++;
        }
        int end = raw.indexOf("\n\n", start);
        if (end < 0) {
            return null;
        }
        String[] lines = raw.substring(start, end).split("\n");
        StompCommand command;
        try {
            command = StompCommand.valueOf(lines[0].trim());
        } catch (IllegalArgumentException e) {
            command = null;
        }
        String body = raw.substring(end + 2);
        int nul = body.indexOf('\0');
        return new StompFrame(command, Arrays.copyOfRange(lines, 1, lines.length),
                nul >= 0 ? body.substring(0, nul) : body);
    }

    /** heart-beat is "outgoing,incoming" in milliseconds, as STOMP 1.2 has it. */
    public static StompFrame getConnectFrame(long outgoing, long incoming) {
        return new StompFrame(StompCommand.CONNECT, new String[]{
                "accept-version:1.2",
                "heart-beat:" + outgoing + "," + incoming,
                "Authorization:" + AppPreferences.getOauthToken(),
                "Authorization-Url:" + AppPreferences.getOauthServerUrl(),
                "device:" + ChatApplication.getDeviceUid()}, "");
    }

    public static StompFrame getDisconnectFrame(String receiptId) {
        return new StompFrame(StompCommand.DISCONNECT, new String[]{"receipt:" + receiptId}, "");
    }

    /** Subscribes this session to the messages addressed to its user. */
    public static StompFrame getSubscribeMessagesFrame(String id) {
        return new StompFrame(StompCommand.SUBSCRIBE,
                new String[]{"id:" + id, "destination:/user/queue/messages"}, "");
    }

    public static StompFrame getUserMessageFrame(UserMessage message, boolean resend) {
        return getMessageFrame("/user/" + message.to, message, resend);
    }

    public static StompFrame getConversationMessageFrame(UserMessage message, boolean resend) {
        return getMessageFrame("/conversation/" + message.to, message, resend);
    }

    /** A resent message carries resubmit-reason, so a receiver that still cannot decrypt it stores it instead of asking again. */
    private static StompFrame getMessageFrame(String destination, UserMessage message, boolean resend) {
        String[] headers = {"destination:" + destination, "content-type:application/json",
                "receipt:" + message.messageId};
        if (resend) {
            headers = Arrays.copyOf(headers, 4);
            headers[3] = "resubmit-reason:NACK";
        }
        return new StompFrame(StompCommand.SEND, headers, gson.toJson(message));
    }

    /** A null recipient sends the presence to all of the sender's contacts. */
    public static StompFrame getPresenceFrame(Presence presence, String recipient) {
        return getSendFrame(recipient != null ? "/user/" + recipient : "/presence", gson.toJson(presence));
    }

    public static StompFrame getAckFrame(UserMessageAck ack, String recipient) {
        return getSendFrame("/user/" + recipient, gson.toJson(ack));
    }

    public static StompFrame getNackFrame(UserMessageNack nack, String recipient) {
        return getSendFrame("/user/" + recipient, gson.toJson(nack));
    }

    private static StompFrame getSendFrame(String destination, String json) {
        return new StompFrame(StompCommand.SEND,
                new String[]{"destination:" + destination, "content-type:application/json"}, json);
    }
}
