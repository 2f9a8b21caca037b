package com.zalvora.far.subluego.utils;

import android.os.SystemClock;

/**
 * A second tap within half a second of the last accepted one counts as a double click.
 */
public class NoDoubleClickUtils {
    private static final int SPACE_TIME = 500;
    private static long sLastClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap (a restarted clock, as in a test host) starts afresh.
        if (sLastClickTime != 0 && now >= sLastClickTime && now - sLastClickTime < SPACE_TIME) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
