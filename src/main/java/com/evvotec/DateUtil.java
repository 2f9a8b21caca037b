package com.evvotec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text. A null pattern means the server's "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String longToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.US).format(new Date(millis));
    }

    /** Milliseconds of the given date text (0 for none); ParseException when it cannot be read. */
    public static long dateToLong(String date, String pattern) throws ParseException {
        if (date == null) {
            return 0;
        }
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.US).parse(date).getTime();
    }
}
