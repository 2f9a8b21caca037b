/*
 * Builds a message dialog in code from values stored by builder-style setters. onCreate reads them
 * once to lay out an 8dp coloured strip, the title, the message and a button row. The type selects
 * the colour of both the strip and the positive button. Empty texts are left out, and the negative
 * button appears only when it has text or a listener. The buttons only call their listeners and
 * never dismiss the dialog themselves.
 */
package com.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt with a coloured header that shows its kind (info, help, wrong, success, warning), a
 * title, a message and one or two buttons. Setters return the dialog for chaining.
 */
public class PromptDialog extends Dialog {
    /**
     * These constants index into TYPE_COLORS; index 1 has no constant and is reached only by
     * passing 1 to setDialogType.
     */
    public static final int DIALOG_TYPE_INFO = 0;
    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;
    /**
     * Holds the header and positive-button colour for each type, in the order of the type values.
     */
    private static final int[] TYPE_COLORS = {Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x00, 0x89, 0x7B),
            Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xF5, 0x7C, 0x00)};

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(PromptDialog dialog);
    }

    /**
     * Starts at info and stays a valid TYPE_COLORS index, because setDialogType clamps anything
     * else.
     */
    private int mDialogType = DIALOG_TYPE_INFO;
    private boolean mAnimationEnable;
    private CharSequence mTitle;
    private CharSequence mContent;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog setDialogType(int type) {
        // Any value outside 0..4 becomes info, rather than causing an out-of-bounds read in
        // onCreate.
        mDialogType = type >= 0 && type < TYPE_COLORS.length ? type : DIALOG_TYPE_INFO;
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        return this;
    }

    public PromptDialog setTitleText(CharSequence title) {
        mTitle = title;
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        mContent = content;
        return this;
    }

    /**
     * Like every setter here, this takes effect only before the first show, when onCreate builds
     * the views.
     */
    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public PromptDialog setPositiveListener(int textId, OnPositiveListener listener) {
        // Resolves the string resource through the dialog's context at the time of the call.
        return setPositiveListener(getContext().getString(textId), listener);
    }

    public PromptDialog setNegativeListener(CharSequence text, OnNegativeListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(16);
        int color = TYPE_COLORS[mDialogType];
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        View header = new View(context);
        header.setBackgroundColor(color);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        // The title is 18sp and the message 14sp; text() hides whichever of them is null or empty.
        root.addView(text(context, mTitle, 18, Color.BLACK, pad));
        root.addView(text(context, mContent, 14, Color.DKGRAY, pad));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(pad, 0, pad, pad);
        // With neither text nor listener, the positive button fills the row alone. A listener
        // without text gives a negative button labelled with the platform OK string.
        if (mNegativeText != null || mNegativeListener != null) {
            buttons.addView(button(context, mNegativeText, Color.GRAY, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(PromptDialog.this);
                    }
                }
            }));
        }
        buttons.addView(button(context, mPositiveText, color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click does nothing and leaves the dialog open.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(PromptDialog.this);
                }
            }
        }));
        root.addView(buttons);
        // Fixes the width at 300dp and takes the height from the contents.
        setContentView(root, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mAnimationEnable && getWindow() != null) {
            getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    private TextView text(Context context, CharSequence value, int sp, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        // Uses GONE rather than INVISIBLE, so a missing title or message also gives up its padding
        // space.
        view.setVisibility(value == null || value.length() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    private Button button(Context context, CharSequence label, int color, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label == null ? context.getString(android.R.string.ok) : label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        // Zero width with weight 1 shares the row equally among the buttons present, one or two.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(dp(4), 0, dp(4), 0);
        button.setLayoutParams(lp);
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel; for example, 300dp at density 2.625 is 787.5 + 0.5 =
        // 788.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
