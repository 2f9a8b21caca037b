package com.zalvora.far.subluego.utils;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a new one: a tap within the interval of the previous accepted tap is
 * "fast" and should be ignored.
 */
public class ClickFastUtil {
    private static final int DEFAULT_INTERVAL = 1000;
    private static long sLastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastClick(int intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap (a restarted clock, as in a test host) starts afresh.
        if (sLastClickTime != 0 && now >= sLastClickTime && now - sLastClickTime < intervalMillis) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
