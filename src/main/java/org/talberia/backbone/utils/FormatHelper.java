package org.talberia.backbone.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date and time formats the app reads and writes.
 */
public final class FormatHelper {

    /**
     * ISO 8601 with milliseconds and zone, e.g. "2024-03-05T14:30:00.000+0100".
     */
    public static final SimpleDateFormat DEFAULT_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    public static final SimpleDateFormat SIMPLE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private FormatHelper() {
    }

    /**
     * A new instance on each call, because SimpleDateFormat is mutable. getUTCTime changes its
     * zone without touching other callers.
     */
    public static SimpleDateFormat SIMPLE_FORMAT_DATE_TIME() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat SIMPLE_FORMAT_12_TIME() {
        // 12-hour clock with an English AM/PM marker, e.g. "02:30 PM".
        return new SimpleDateFormat("hh:mm a", Locale.US);
    }

    public static SimpleDateFormat SIMPLE_FORMAT_24_TIME() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    /**
     * The locale's date and time format in the given DateFormat styles.
     */
    public static DateFormat getFormat(int dateStyle, int timeStyle) {
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.getDefault());
    }

    /**
     * A time as "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    public static String getUTCTime(Date date) {
        SimpleDateFormat format = SIMPLE_FORMAT_DATE_TIME();
        // Formats in UTC instead of the device zone. For example, 15:30 at +01:00 gives
        // "14:30:00".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return SIMPLE_FORMAT_DATE_TIME().format(new Date());
    }

    /**
     * The device's offset from UTC, e.g. "+01:00".
     */
    public static String getLocalTimeZone() {
        // Five Z letters give the offset with a colon. One Z would give "+0100".
        return new SimpleDateFormat("ZZZZZ", Locale.US).format(new Date());
    }
}
