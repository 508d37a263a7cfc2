package com.lanrilor.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HTTP date (RFC 1123) of the instant the formatter was made, so one request signs and sends the
 * same Date.
 */
public final class DateFormatter {
    private final Date date = new Date();

    public String format() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
