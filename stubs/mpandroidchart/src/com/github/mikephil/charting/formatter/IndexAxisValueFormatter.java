// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): axis labels taken from a list by the value's index
// (no list given: empty labels; the app overrides getFormattedValue).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter implements IAxisValueFormatter {
    private final String[] values = new String[0];

    public IndexAxisValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < values.length ? values[index] : "";
    }
}
