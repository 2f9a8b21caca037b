/*
 * Wraps an AlertDialog.Builder in a chain of calls that each return this. builder() must run
 * first, because every setter and show() use mBuilder, which stays null until builder() creates it
 * from the context given to the constructor.
 */
package com.zalvora.far.subluego.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirm dialog built step by step: builder(), setTitle, setMsg, the two buttons (each hands
 * its click to a View.OnClickListener and closes the dialog), show().
 */
public class AlertSureCancellDialog {
    private final Context mContext;
    /**
     * Null until builder(); calling builder() again starts a fresh builder and drops earlier
     * settings.
     */
    private AlertDialog.Builder mBuilder;

    public AlertSureCancellDialog(Context context) {
        mContext = context;
    }

    public AlertSureCancellDialog builder() {
        mBuilder = new AlertDialog.Builder(mContext);
        return this;
    }

    public AlertSureCancellDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public AlertSureCancellDialog setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public AlertSureCancellDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, click(listener));
        return this;
    }

    public AlertSureCancellDialog setCancellButton(String text, final View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, click(listener));
        return this;
    }

    /**
     * Adapts a View listener to the dialog's button callback by passing null as the view, so
     * listeners must not use their argument; a null listener makes the button only close the
     * dialog.
     */
    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
    }

    /**
     * Each call builds and shows a new dialog from the current builder settings.
     */
    public void show() {
        mBuilder.show();
    }
}
