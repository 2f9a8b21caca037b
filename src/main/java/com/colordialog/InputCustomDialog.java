/*
 * Builds, in code, a prompt dialog whose only input is a single-line text field. The builder-style
 * setters store the title, button labels, listeners, colour index and animation flag. onCreate
 * reads them once to lay out an 8dp coloured strip, the title, the field and a row of two equal
 * buttons. Neither button dismisses the dialog; each only calls its listener, so the listeners
 * decide when to close it.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt like PromptDialog with a text field instead of the message: a coloured header for its
 * kind, a title, the field and two buttons; the positive button hands over the field.
 */
public class InputCustomDialog extends Dialog {
    /**
     * Holds the header and positive-button colours, indexed by dialog type. These are the same
     * five values as PromptDialog's table, so a type number shows the same colour in both dialogs.
     */
    private static final int[] TYPE_COLORS = {Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x00, 0x89, 0x7B),
            Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xF5, 0x7C, 0x00)};

    public interface OnPositiveListener {
        void onClick(InputCustomDialog dialog, EditText editText);
    }

    public interface OnNegativeListener {
        void onClick(InputCustomDialog dialog);
    }

    /**
     * Always a valid TYPE_COLORS index, because it starts at 0 and setDialogType clamps any other
     * value.
     */
    private int mDialogType;
    private boolean mAnimationEnable;
    private CharSequence mTitle;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    public InputCustomDialog(Context context) {
        super(context);
    }

    public InputCustomDialog setDialogType(int type) {
        // Out-of-range types fall back to 0 instead of failing later in onCreate; for example, 7
        // and -1 both give the first colour.
        mDialogType = type >= 0 && type < TYPE_COLORS.length ? type : 0;
        return this;
    }

    public InputCustomDialog setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        return this;
    }

    public InputCustomDialog setTitleText(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * Like every setter here, this takes effect only if called before the dialog is first shown,
     * because the views are built once in onCreate.
     */
    public InputCustomDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public InputCustomDialog setNegativeListener(CharSequence text, OnNegativeListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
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
        TextView title = new TextView(context);
        title.setText(mTitle);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(title);
        // Declared final so the positive click listener can hand this same field to the caller,
        // who reads or checks its text there.
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, 0, pad, pad / 2);
        root.addView(input, lp);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(pad, 0, pad, pad);
        // The negative button is always added, even with no text or listener; a null text shows
        // the platform OK label.
        buttons.addView(button(context, mNegativeText, Color.GRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(InputCustomDialog.this);
                }
            }
        }));
        buttons.addView(button(context, mPositiveText, color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing and the dialog stays open.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(InputCustomDialog.this, input);
                }
            }
        }));
        root.addView(buttons);
        // Fixes the content width at 300dp and lets the height follow the contents.
        setContentView(root, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The null check guards the window call; without the flag, the theme's default animation
        // stays.
        if (mAnimationEnable && getWindow() != null) {
            getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    private Button button(Context context, CharSequence label, int color, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label == null ? context.getString(android.R.string.ok) : label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        // A width of 0 with weight 1 splits the row evenly between the two buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(dp(4), 0, dp(4), 0);
        button.setLayoutParams(lp);
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel: 16dp at density 2.75 is 44 + 0.5,
        // cast down to 44, and 8dp at density 1.5 is 12.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
