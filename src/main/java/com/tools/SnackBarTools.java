package com.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages of the camera screens: a bar along the bottom of the screen for two seconds (a
 * new message replaces the one showing); a toast when there is no screen to show it on.
 */
public class SnackBarTools {
    private static final long DURATION = 2000;
    private static TextView sBar;

    public static void showToast(Context context, String text) {
        ViewGroup content = context instanceof Activity
                ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
        if (content == null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (sBar != null && sBar.getParent() != null) {
            ((ViewGroup) sBar.getParent()).removeView(sBar);
        }
        final TextView bar = new TextView(context);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xCC323232);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(bar, lp);
        sBar = bar;
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bar.getParent() != null) {
                    ((ViewGroup) bar.getParent()).removeView(bar);
                }
            }
        }, DURATION);
    }
}
