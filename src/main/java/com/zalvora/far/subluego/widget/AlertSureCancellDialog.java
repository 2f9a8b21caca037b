package com.zalvora.far.subluego.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalvora.far.subluego.R;

/**
 * Confirmation dialog with a title, a message, a sure and a cancel button; each button runs its
 * listener and closes the dialog. An empty button text means the usual word for it.
 */
public class AlertSureCancellDialog {
    private final Context mContext;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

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
        mBuilder.setPositiveButton(TextUtils.isEmpty(text) ? mContext.getString(R.string.login_ok) : text,
                (dialog, which) -> listener.onClick(mDialog.getButton(which)));
        return this;
    }

    public AlertSureCancellDialog setCancellButton(String text, final View.OnClickListener listener) {
        mBuilder.setNegativeButton(TextUtils.isEmpty(text) ? mContext.getString(R.string.cancel) : text,
                (dialog, which) -> listener.onClick(mDialog.getButton(which)));
        return this;
    }

    public void show() {
        mDialog = mBuilder.create();
        mDialog.show();
    }
}
