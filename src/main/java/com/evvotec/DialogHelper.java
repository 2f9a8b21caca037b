/*
 * Wraps AlertDialog.Builder and ProgressDialog with fixed layouts. The AlertDialog methods build,
 * show and return the dialog, so callers can dismiss it later. The progress methods only create
 * and configure a dialog.
 */
package com.evvotec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Plain system dialogs: message with buttons, item list, one-line input, and a progress dialog
 * that the caller shows when its work starts.
 */
public class DialogHelper {

    public interface OnSelectEditListener {
        void onSelect(String value);
    }

    public static AlertDialog showDialog(Context context, String message, String positive,
                                         DialogInterface.OnClickListener onPositive) {
        // Pressing a button closes the dialog after its listener runs; a null listener simply
        // closes it.
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, onPositive).show();
    }

    public static AlertDialog showDialog(Context context, String message, String positive,
                                         DialogInterface.OnClickListener onPositive, String negative,
                                         DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative).show();
    }

    public static AlertDialog showListDialog(Context context, String title, String[] items,
                                             DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
        // A null or empty title leaves the list without a title area.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /** An input line prefilled with value; OK hands the typed text to the listener. */
    public static AlertDialog showEditDialog(Context context, String title, String value,
                                             final OnSelectEditListener listener) {
        final EditText editText = new EditText(context);
        editText.setText(value);
        // Places the cursor after the prefilled text; this is skipped when value is null.
        if (value != null) {
            editText.setSelection(value.length());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is pressed, so it includes the user's edits.
                        // Cancel has no listener and just closes the dialog.
                        listener.onSelect(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        // This overload makes the dialog not cancelable and gives it an empty title.
        return showProgressDialog(context, false, "", message);
    }

    public static ProgressDialog showProgressDialog(Context context, boolean cancelable, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never dismiss the dialog, whatever cancelable is; with cancelable true,
        // only the back key cancels it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
