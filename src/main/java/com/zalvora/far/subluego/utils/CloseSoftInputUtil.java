/*
 * Hides the on-screen keyboard attached to a view's window through the input method service.
 */
package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CloseSoftInputUtil {
    /** Hides the keyboard shown for the given view. */
    public static void closeSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Either one being null makes the call do nothing instead of throwing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
