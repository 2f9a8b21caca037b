/*
 * Converts between dp and pixels and reads the screen size from the display metrics of a context
 * stored once by init. init must be called before any other method.
 */
package com.evvotec;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class MeasureHelper {
    private static Context sContext;

    public static void init(Context context) {
        MeasureHelper.sContext = context;
    }

    public static DisplayMetrics getDisplayMetrics() {
        Resources resources = sContext.getResources();
        return resources.getDisplayMetrics();
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static float getDensity() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.density;
    }

    public static int dip2px(float dpValue) {
        final float scale = getDensity();
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, so 28
        // pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = getDensity();
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getSpecifiedDistance(float ratio) {
        int width = getScreenWidth();
        // The product is truncated, e.g. a 1080-pixel width at ratio 0.3 gives 324.
        return (int) (width * ratio);
    }
}
