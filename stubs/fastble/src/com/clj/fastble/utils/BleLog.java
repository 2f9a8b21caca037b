// Stand-in for FastBle (not served): log lines under one tag.
package com.clj.fastble.utils;

import android.util.Log;

public final class BleLog {

    static final String TAG = "FastBle";
    /** Set by BleManager.enableLog. */
    public static boolean isPrint = true;

    private BleLog() {
    }

    public static void e(String msg) {
        if (isPrint && msg != null) {
            Log.e(TAG, msg);
        }
    }
}
