// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): what every chart view has: description, legend,
// marker, touch switch and the content area.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected MarkerView marker;
    protected boolean touchEnabled = true;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** null: no description. */
    public void setDescription(Description desc) {
        description = desc;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    // The stand-in keeps no computed axis ranges, so there is nothing to recompute.
    public void notifyDataSetChanged() {
    }
}
