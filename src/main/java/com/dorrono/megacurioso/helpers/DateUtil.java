package com.dorrono.megacurioso.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static final String PATTERN_ISO8601_FULL = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String PATTERN_DD_MMM_YY = "dd MMM yy";
    public static final String PATTERN_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String PATTERN_DD_MMM = "dd MMM";

    /**
     * Convert {@link String} to {@link Date}.
     * Returns the current date when the value can't be parsed.
     * @param pattern format used in date.
     */
    public static Date stringToDate(String date, String pattern) {
        // Never returns null: any failure, including a null date or a pattern that doesn't match,
        // falls back to the current time.
        Date data = null;
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe. The default
            // locale decides month names in the MMM patterns.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            data = dateFormat.parse(date);
        } catch ( Exception e) {
            data = new Date();
        }
        return data;
    }

    /**
     * Convert {@link Date} to {@link String} using the given pattern.
     * @param pattern format used to represent the date.
     */
    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Get current date as iso string, in UTC as its Z marker says, with ASCII digits
     */
    public static String currentDateAsISOString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN_ISO8601_FULL, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }
}
