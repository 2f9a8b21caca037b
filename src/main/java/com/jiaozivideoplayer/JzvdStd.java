package com.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's video player view: the served JiaoZiVideoPlayer standard player under the module's own name.
 */
public class JzvdStd extends cn.jzvd.JzvdStd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
