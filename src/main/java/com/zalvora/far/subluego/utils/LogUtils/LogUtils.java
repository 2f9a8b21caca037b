/*
 * Writes info-level messages to logcat under one fixed app-wide tag.
 */
package com.zalvora.far.subluego.utils.LogUtils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "subluego";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
