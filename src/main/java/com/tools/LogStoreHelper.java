package com.tools;

import android.util.Log;

/**
 * Keeps the housing camera's event log (recording start/stop, storage, lifecycle) in the system
 * log under one tag.
 */
public class LogStoreHelper {
    private static final String TAG = "LogStoreHelper";

    public static void saveLog(String log) {
        Log.i(TAG, log);
    }
}
