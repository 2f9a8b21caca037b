// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): the chart's content area (inside the axis labels)
// in pixels, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
