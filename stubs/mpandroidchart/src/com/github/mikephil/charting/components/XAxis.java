// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): the horizontal axis; labels under (BOTTOM) or over
// (TOP) the content.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
