package com.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's video player view, as its screens name it: JiaoZi's standard player (cn.jzvd).
 */
public class JzvdStd extends cn.jzvd.JzvdStd {
    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
