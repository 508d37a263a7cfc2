package com.lanrilor.chat.net.stomp;

import java.nio.charset.StandardCharsets;

/**
 * One STOMP frame: a command, headers written "name:value", and a body (JSON for MESSAGE and
 * SEND). toString gives the wire text, which Stomp.read turns back into an equal frame.
 */
public class StompFrame {
    public final StompCommand command;
    public final String[] headers;
    public final String body;

    public StompFrame(StompCommand command, String[] headers, String body) {
        this.command = command;
        this.headers = headers != null ? headers : new String[0];
        this.body = body != null ? body : "";
    }

    public StompCommand getCommand() {
        return command;
    }

    /**
     * Never null: a header the frame lacks comes back with an empty value. The first header of
     * that name wins.
     */
    public Header getHeader(String name) {
        for (String header : headers) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).equals(name)) {
                return new Header(header.substring(colon + 1));
            }
        }
        return new Header("");
    }

    public String getJsonBody() {
        return body;
    }

    public byte[] toRawFrame() {
        return toString().getBytes(StandardCharsets.UTF_8);
    }

    /** COMMAND LF, one header per line, an empty line, the body and a NUL octet. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(command)).append('\n');
        for (String header : headers) {
            sb.append(header).append('\n');
        }
        return sb.append('\n').append(body).append('\0').toString();
    }

    public static final class Header {
        private final String value;

        Header(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
