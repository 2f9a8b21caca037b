package com.zalvora.far.subluego.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class SpanUtil {
    /** The text with the characters from start to end (exclusive) drawn at sizePx pixels. */
    public static SpannableStringBuilder AbsoluteSizeSpan(String text, int start, int end, int sizePx) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
