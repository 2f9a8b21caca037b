package com.tools;

import android.content.Context;

/**
 * Toasts of the camera and media screens; shows them like the app's other toasts.
 */
public class ToastUtil {
    public static void showToast(Context context, String text) {
        com.zalvora.far.subluego.utils.LogUtils.ToastUtil.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        com.zalvora.far.subluego.utils.LogUtils.ToastUtil.showToast(context, resId);
    }
}
