/*
 * Builds and shows a standard alert dialog from plain arguments, leaving out the icon, title or
 * buttons that are not given.
 */
package com.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * System alert dialog for the housing screens.
 */
public class DialogHelper {

    /**
     * iconId &lt;= 0 and null title/button texts leave those parts out.
     */
    public static AlertDialog showDialog(Context context, int iconId, String title, String message, boolean cancelable,
                                         String positive, DialogInterface.OnClickListener onPositive,
                                         String negative, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable);
        // Zero or a negative id means no icon, since resource ids are positive.
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, onPositive);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, onNegative);
        }
        // show() both creates and displays the dialog. The returned dialog lets the caller dismiss
        // it later.
        return builder.show();
    }
}
