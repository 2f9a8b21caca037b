// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): what X and Y axes share: range (fixed minimum or
// maximum, else from the data), label count and formatter, granularity, grid lines (optionally dashed), axis
// line. Sizes in dp.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter valueFormatter;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int gridColor = Color.GRAY;
    protected float gridLineWidth = 1f;
    protected DashPathEffect gridDashPathEffect;
    protected int axisLineColor = Color.GRAY;
    protected float axisLineWidth = 1f;
    protected boolean customAxisMin, customAxisMax;
    protected float axisMinimum, axisMaximum;

    public void setValueFormatter(IAxisValueFormatter f) {
        valueFormatter = f;
    }

    /** The formatter set, else one with as many decimals as the label spacing needs. */
    public IAxisValueFormatter getValueFormatter() {
        // With no formatter set, this stub's fallback prints at most one decimal whatever the
        // label spacing, unlike MPAndroidChart, whose default formatter takes its decimal count
        // from the computed label interval.
        if (valueFormatter == null) {
            valueFormatter = new IAxisValueFormatter() {
                private final DecimalFormat format = new DecimalFormat("###,###,##0.#");

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return format.format(value);
                }
            };
        }
        return valueFormatter;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        // A length or space of zero or less clears the dash effect here, while MPAndroidChart
        // builds the DashPathEffect from the values as given.
        gridDashPathEffect = lineLength > 0 && spaceLength > 0
                ? new DashPathEffect(new float[]{lineLength, spaceLength}, phase) : null;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** The range to show: fixed ends as set, else the data's with 10 % room (at least a span of 1 around equal values). */
    public float[] range(float dataMin, float dataMax, boolean room) {
        float min = customAxisMin ? axisMinimum : dataMin;
        float max = customAxisMax ? axisMaximum : dataMax;
        float span = Math.abs(max - min);
        if (span == 0f) {
            if (!customAxisMax) {
                max += 1f;
            }
            if (!customAxisMin) {
                min -= 1f;
            }
            span = Math.abs(max - min);
        }
        if (room) {
            if (!customAxisMin) {
                min -= span * 0.1f;
            }
            if (!customAxisMax) {
                max += span * 0.1f;
            }
        }
        return new float[]{min, max};
    }

    /** Label values in [min, max]: forced = count evenly spread ends included; else round steps near the count. */
    public float[] labels(float min, float max) {
        if (forceLabels) {
            float[] out = new float[labelCount];
            float step = (max - min) / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) {
                out[i] = min + step * i;
            }
            return out;
        }
        double raw = Math.abs(max - min) / labelCount;
        if (raw <= 0 || Double.isInfinite(raw) || Double.isNaN(raw)) {
            return new float[0];
        }
        if (granularityEnabled && raw < granularity) {
            raw = granularity;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double step = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(Math.min(min, max) / step) * step;
        int n = 0;
        for (double v = first; v <= Math.max(min, max) + step * 1e-6; v += step) {
            n++;
        }
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            out[i] = (float) (first + i * step);
        }
        return out;
    }
}
