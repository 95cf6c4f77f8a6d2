/*
 * Formats and parses dates in the single pattern yyyy-MM-dd HH:mm:ss; null passes through both
 * ways, and an empty string parses to null.
 */
package com.calnelor.adapter.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts between the receipt service's date strings and dates.
 */
public final class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String format(Date date) {
        // A new SimpleDateFormat is made per call because that class keeps mutable state and
        // cannot be shared across threads.
        return date == null ? null : new SimpleDateFormat(PATTERN).format(date);
    }

    public static Date parse(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + date, e);
        }
    }
}
