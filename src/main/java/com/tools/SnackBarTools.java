package com.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short hints of the housing camera. A new hint replaces the one still showing, so fast key
 * repeats (zoom steps) show the latest value at once.
 */
public class SnackBarTools {
    private static Toast sToast;

    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
