/*
 * An InputFilter that limits text to mMax chars, shows a toast when there is no room left, and
 * never cuts a surrogate pair in half when trimming pasted text.
 */
package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class MyLengthFilter implements InputFilter {
    private final int mMax;
    private Context context;

    public MyLengthFilter(int max, Context context) {
        mMax = max;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Counts the room left after removing the replaced range. For example, with max 10, 8
        // chars present and nothing replaced, keep is 2, so pasting "abcde" returns "ab".
        int keep = mMax - (dest.length() - (dend - dstart));

        // With no room left, the input is rejected by returning an empty string and a toast is
        // shown.
        if (keep <= 0) {
            Toast.makeText(context,"您输入的内容数不能超过"+mMax,Toast.LENGTH_SHORT).show();
            return "";
        } else if (keep >= end - start) {
            // A null return tells the framework to accept the source unchanged.
            return null; // 不处理
        } else {
            keep += start;
            // If the cut would fall just after a high surrogate, it moves back one char so that
            // the pair is not split. If that leaves nothing, the input is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public int getMax()
    {
        return mMax;
    }
}
