/*
 * A dialog that shows a text message beside an animated loading indicator. The message can be set
 * before or after the dialog's views exist, because it is kept in a field and applied in onCreate.
 * Only the three-argument constructor makes the dialog non-cancelable.
 */
package com.zalvora.far.subluego.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialogN extends Dialog {

    private String message = null;
    private TextView tips_loading_msg;
    private AVLoadingIndicatorView avlview;

    /**
     * Uses the default dialog theme and leaves the message null until setText is called.
     */
    public LoadingDialogN(Context context) {
        super(context);
    }

    public LoadingDialogN(Context context, String message) {
        super(context, R.style.dialog_dim);
        this.message = message;
    }

    public LoadingDialogN(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.message = message;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_new_loading);
        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
        // Applies whatever message the constructor or an earlier setText stored.
        tips_loading_msg.setText(this.message);
        avlview = (AVLoadingIndicatorView) findViewById(R.id.loading_anim);
        avlview.show();
    }

    public void setText(String message) {
        this.message = message;
        // Before onCreate the view is null, so only the field changes and onCreate shows it later.
        if (tips_loading_msg != null) {
            tips_loading_msg.setText(this.message);
        }
    }
    public void setText(int resID) {
        setText(getContext().getResources().getString(resID));
    }
}
