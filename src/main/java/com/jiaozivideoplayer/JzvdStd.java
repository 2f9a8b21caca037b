package com.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's player view: the served JiaoZi player (cn.jzvd) under the name the code and layouts use.
 */
public class JzvdStd extends cn.jzvd.JzvdStd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
