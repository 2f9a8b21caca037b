/*
 * Logs through android.util.Log while enabled, using a fixed tag, or that tag joined to a caller
 * tag with an underscore.
 */
package com.evvotec;

import android.text.TextUtils;
import android.util.Log;

public class Lg {
    static String TAG = "IxnedexGo_LOG";
    static boolean enable = true;

    public static void i(String msg) {
        i(null, msg);
    }

    public static void v(String tag, String msg) {
        if (enable) {
            Log.v(TextUtils.isEmpty(tag) ? TAG : TAG + "_" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enable) {
            if (TextUtils.isEmpty(tag)) {
                // Info messages get a fixed Chinese prefix before the text.
                Log.i(TAG, "打印内容为 ：" + msg);
            } else {
                Log.i(TAG + "_" + tag, "打印内容为 ：" + msg);
            }
        }
    }
}
