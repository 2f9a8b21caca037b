// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): a vertical axis (left or right), optionally
// inverted (minimum at the top), with an optional line at zero.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    private boolean inverted;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    public void setInverted(boolean enabled) {
        inverted = enabled;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineWidth(float width) {
        zeroLineWidth = width;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
