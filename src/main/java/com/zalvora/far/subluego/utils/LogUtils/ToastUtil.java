/*
 * Shows short toasts through one shared Toast, cancelling the previous one first so messages don't
 * queue.
 */
package com.zalvora.far.subluego.utils.LogUtils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new message replaces the one still showing.
 */
public class ToastUtil {
    private static Toast sToast;

    public static void showToast(Context context, String text) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the static reference from holding a screen alive.
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }
}
