/*
 * Formats and parses instants as "yyyy-MM-dd HH:mm:ss.SSS" in UTC; pubdate and last_update are
 * stored this way, and parseDate reads them back for display.
 */
package com.Player.Of.Videos.Downloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as fixed-width UTC text, so that comparing two of them as strings compares the times.
 */
public final class TimeUtils {

    /**
     * Every field is zero-padded to a fixed width and ordered from the year down, which is what
     * makes string order match time order.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private TimeUtils() {
    }

    /**
     * A new instance is made on every call, so no SimpleDateFormat, which isn't thread-safe, is
     * shared between threads.
     */
    private static SimpleDateFormat formatter() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        // Locale.US keeps the digits ASCII, and UTC keeps the text independent of the device's
        // time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String format(Date date) {
        return formatter().format(date);
    }

    public static String now() {
        return format(new Date());
    }

    public static String getCurrentDate() {
        return now();
    }

    /** Reads text written by format, or returns null where it can't. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // parse accepts a matching start and ignores any trailing text; anything else returns
            // null.
            return formatter().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
