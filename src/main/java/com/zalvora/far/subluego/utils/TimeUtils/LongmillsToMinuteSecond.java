package com.zalvora.far.subluego.utils.TimeUtils;

import java.util.Locale;

/**
 * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
 */
public class LongmillsToMinuteSecond {
    public static String generateTime(long millis) {
        long total = millis / 1000;
        long hours = total / 3600, minutes = total / 60 % 60, seconds = total % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
