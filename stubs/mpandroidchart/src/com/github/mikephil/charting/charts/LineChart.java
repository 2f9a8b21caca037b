// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): a line chart drawn on the
// Canvas: content area inside the axis labels, optional grid background and border, X grid and labels, left
// and right Y axes (fixed or data-driven range with 10 % room, optionally inverted, zero line, dashed grid),
// each data set as a straight or horizontally smoothed line with optional fill (drawable or colour), circles
// and value texts, legend and description. Touch (when enabled): a tap or a drag highlights the nearest point
// and shows the marker there; pinch and double tap zoom along X (when scaling is enabled), a drag moves a
// zoomed chart (when dragging is enabled).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends Chart {

    private static final float MAX_ZOOM = 20f;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private Highlight highlight;

    /** Visible X range: the full range divided by zoom, starting pan (a fraction of the full range) in. */
    private float zoom = 1f, pan = 0f;
    private float fullMin, fullSpan = 1f, leftMin, leftMax = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Highlight h = nearest(e.getX(), e.getY());
                highlight = h != null && highlight != null && h.getX() == highlight.getX()
                        && h.getDataSetIndex() == highlight.getDataSetIndex() ? null : h;
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom > 1f && dragEnabled) {
                    setPan(pan + dx / viewPortHandler.getContentRect().width() / zoom);
                } else if (dragEnabled) {
                    highlight = nearest(e2.getX(), e2.getY());
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapToZoomEnabled && scaleEnabled) {
                    // Only X is zoomed, here and in onScale. The library's chart also scales Y on
                    // a double tap or pinch when Y scaling is on, and it is on by default.
                    zoomAt(1.4f, e.getX());
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(detector.getScaleFactor(), detector.getFocusX());
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (scaleEnabled) {
            scaler.onTouchEvent(event);
        }
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    private void zoomAt(float factor, float focusX) {
        RectF c = viewPortHandler.getContentRect();
        if (c.width() <= 0) {
            return;
        }
        float fraction = (focusX - c.left) / c.width();
        float focusValue = pan + fraction / zoom; // as a fraction of the full range
        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        setPan(focusValue - fraction / zoom);
        invalidate();
    }

    private void setPan(float value) {
        pan = Math.max(0f, Math.min(1f - 1f / zoom, value));
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float px(float x) {
        RectF c = viewPortHandler.getContentRect();
        float start = fullMin + pan * fullSpan, span = fullSpan / zoom;
        return c.left + (x - start) / span * c.width();
    }

    private float py(YAxis axis, float y, float min, float max) {
        RectF c = viewPortHandler.getContentRect();
        float t = (y - min) / (max - min);
        return axis.isInverted() ? c.top + t * c.height() : c.bottom - t * c.height();
    }

    /** The entry nearest to a touch: closest in X on each set, then the set closest in Y. */
    private Highlight nearest(float x, float y) {
        if (data == null) {
            return null;
        }
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            Entry near = null;
            float dx = Float.MAX_VALUE;
            for (Entry e : data.getDataSetByIndex(s).getValues()) {
                float d = Math.abs(px(e.getX()) - x);
                if (d < dx) {
                    dx = d;
                    near = e;
                }
            }
            if (near != null) {
                // Y distance is always measured on the left axis and no distance limit applies.
                // The library measures each set on its own axis and ignores touches farther away
                // than its maximum highlight distance, which is 500 dp by default.
                float d = dx + Math.abs(py(axisLeft, near.getY(), leftMin, leftMax) - y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(near.getX(), near.getY(), s);
                }
            }
        }
        return best;
    }

    private void textPaint(AxisBase axis, Paint.Align align) {
        text.setTextSize(dp(axis.getTextSize()));
        text.setColor(axis.getTextColor());
        text.setTextAlign(align);
    }

    private void line(Canvas canvas, float x0, float y0, float x1, float y1, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(width));
        paint.setPathEffect(null);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (minX > maxX) {
            text.setTextSize(dp(12));
            text.setColor(Color.rgb(247, 189, 51));
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, text);
            return;
        }
        float[] xr = xAxis.range(minX, maxX, false);
        fullMin = xr[0];
        fullSpan = xr[1] - xr[0] == 0 ? 1f : xr[1] - xr[0];
        float[] lr = axisLeft.range(minY, maxY, true), rr = axisRight.range(minY, maxY, true);
        leftMin = lr[0];
        leftMax = lr[1] == lr[0] ? lr[0] + 1f : lr[1];
        float rightMin = rr[0], rightMax = rr[1] == rr[0] ? rr[0] + 1f : rr[1];

        // content area
        float[] leftLabels = axisLeft.labels(leftMin, leftMax), rightLabels = axisRight.labels(rightMin, rightMax);
        float leftOff = dp(4), rightOff = dp(4), topOff = dp(6), bottomOff = dp(6);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            textPaint(axisLeft, Paint.Align.RIGHT);
            for (float v : leftLabels) {
                leftOff = Math.max(leftOff, text.measureText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft)) + dp(8));
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            textPaint(axisRight, Paint.Align.LEFT);
            for (float v : rightLabels) {
                rightOff = Math.max(rightOff, text.measureText(axisRight.getValueFormatter().getFormattedValue(v, axisRight)) + dp(8));
            }
        }
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        textPaint(xAxis, Paint.Align.CENTER);
        float xLabelHeight = text.getFontSpacing() + dp(4);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            if (xBottom) {
                bottomOff += xLabelHeight;
            } else {
                topOff += xLabelHeight;
            }
        }
        float legendHeight = dp(Math.max(legend.getTextSize(), 8)) * 1.6f;
        boolean drawLegend = legend.isEnabled() && legend.getForm() != Legend.LegendForm.NONE;
        if (drawLegend && !legend.isDrawInsideEnabled()) {
            bottomOff += legendHeight;
        }
        RectF c = viewPortHandler.getContentRect();
        c.set(leftOff, topOff, getWidth() - rightOff, getHeight() - bottomOff);
        if (c.width() <= 0 || c.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }

        // X axis: grid and labels
        float start = fullMin + pan * fullSpan, end = start + fullSpan / zoom;
        if (xAxis.isEnabled()) {
            for (float v : xAxis.labels(start, end)) {
                float x = px(v);
                if (xAxis.isDrawGridLinesEnabled()) {
                    gridLine(canvas, xAxis, x, c.top, x, c.bottom);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    textPaint(xAxis, Paint.Align.CENTER);
                    String label = xAxis.getValueFormatter().getFormattedValue(v, xAxis);
                    float y = xBottom ? c.bottom + dp(4) - text.ascent() : c.top - dp(4) - text.descent();
                    canvas.drawText(label == null ? "" : label, x, y, text);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                float y = xBottom ? c.bottom : c.top;
                line(canvas, c.left, y, c.right, y, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
            }
        }

        // Y axes: grid, labels, zero line, axis line
        drawYAxis(canvas, axisLeft, leftLabels, leftMin, leftMax, true);
        drawYAxis(canvas, axisRight, rightLabels, rightMin, rightMax, false);

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(dp(1));
            paint.setPathEffect(null);
            canvas.drawRect(c, paint);
        }

        // data
        int saved = canvas.save();
        canvas.clipRect(c);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            drawDataSet(canvas, data.getDataSetByIndex(s), s);
        }
        canvas.restoreToCount(saved);

        // highlight and marker
        if (highlight != null && highlight.getDataSetIndex() < data.getDataSetCount()) {
            float x = px(highlight.getX()), y = py(axisLeft, highlight.getY(), leftMin, leftMax);
            if (x >= c.left && x <= c.right) {
                // Only a vertical highlight line is drawn. The library's line data sets draw a
                // horizontal highlight line through the point as well by default.
                line(canvas, x, c.top, x, c.bottom, Color.rgb(255, 187, 115), 1f);
                if (marker != null) {
                    Entry entry = null;
                    for (Entry e : data.getDataSetByIndex(highlight.getDataSetIndex()).getValues()) {
                        if (e.getX() == highlight.getX()) {
                            entry = e;
                            break;
                        }
                    }
                    if (entry != null) {
                        marker.refreshContent(entry, highlight);
                        marker.draw(canvas, x, y);
                    }
                }
            }
        }

        if (description != null && description.isEnabled() && description.getText() != null
                && !description.getText().isEmpty()) {
            text.setTextSize(dp(description.getTextSize()));
            text.setColor(description.getTextColor());
            text.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(4), getHeight() - dp(4) - text.descent(), text);
        }

        if (drawLegend) {
            drawLegend(canvas, c, legendHeight);
        }
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getGridColor());
        paint.setStrokeWidth(dp(axis.getGridLineWidth()));
        paint.setPathEffect(axis.getGridDashPathEffect());
        path.reset();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] labels, float min, float max, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        for (float v : labels) {
            float y = py(axis, v, min, max);
            if (axis.isDrawGridLinesEnabled()) {
                gridLine(canvas, axis, c.left, y, c.right, y);
            }
            if (axis.isDrawLabelsEnabled()) {
                textPaint(axis, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                String label = axis.getValueFormatter().getFormattedValue(v, axis);
                canvas.drawText(label == null ? "" : label, left ? c.left - dp(4) : c.right + dp(4),
                        y - (text.ascent() + text.descent()) / 2f, text);
            }
        }
        if (axis.isDrawZeroLineEnabled() && min <= 0 && max >= 0) {
            float y = py(axis, 0, min, max);
            line(canvas, c.left, y, c.right, y, axis.getZeroLineColor(), axis.getZeroLineWidth());
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? c.left : c.right;
            line(canvas, x, c.top, x, c.bottom, axis.getAxisLineColor(), axis.getAxisLineWidth());
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        path.reset();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < values.size(); i++) {
            // Every set is placed on the left axis range, whatever its axis dependency. In the
            // library, a set bound to the right axis is scaled to the right axis range.
            float x = px(values.get(i).getX()), y = py(axisLeft, values.get(i).getY(), leftMin, leftMax);
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (prevX + x) / 2f;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                // Every mode other than HORIZONTAL_BEZIER is drawn as straight segments. The
                // library draws CUBIC_BEZIER as curves shaped by the cubic intensity and STEPPED
                // as steps.
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            // The fill always reaches the bottom of the left axis range, or its top when the axis
            // is inverted. The library's default fill formatter instead fills to zero for a set
            // that crosses zero, and to the top of the range for a set that lies all below zero
            // when the data has no positive values.
            float base = py(axisLeft, leftMin, leftMin, leftMax);
            Path fill = new Path(path);
            fill.lineTo(prevX, base);
            fill.lineTo(px(values.get(0).getX()), base);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                RectF c = viewPortHandler.getContentRect();
                int saved = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setPathEffect(null);
        canvas.drawPath(path, paint);

        IValueFormatter formatter = set.getValueFormatter();
        for (Entry e : values) {
            float x = px(e.getX()), y = py(axisLeft, e.getY(), leftMin, leftMax);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                text.setTextSize(dp(set.getValueTextSize()));
                // Value texts take the line colour here. In the library their colour is set on its
                // own and defaults to black.
                text.setColor(set.getColor());
                text.setTextAlign(Paint.Align.CENTER);
                String label = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                        : valueFormat.format(e.getY());
                canvas.drawText(label == null ? "" : label, x, y - dp(set.getCircleRadius()) - dp(2), text);
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF c, float rowHeight) {
        text.setTextSize(dp(legend.getTextSize()));
        text.setColor(legend.getTextColor());
        text.setTextAlign(Paint.Align.LEFT);
        float x = c.left;
        float mid = legend.isDrawInsideEnabled() ? c.bottom - rowHeight / 2f : getHeight() - rowHeight / 2f;
        for (ILineDataSet set : data.getDataSets()) {
            float size = dp(set.getFormSize());
            paint.setColor(set.getColor());
            paint.setPathEffect(null);
            switch (legend.getForm()) {
                case EMPTY:
                    break;
                case LINE:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(set.getFormLineWidth()));
                    canvas.drawLine(x, mid, x + size, mid, paint);
                    break;
                case CIRCLE:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x + size / 2f, mid, size / 2f, paint);
                    break;
                default:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, mid - size / 2f, x + size, mid + size / 2f, paint);
            }
            x += size + dp(4);
            String label = set.getLabel();
            if (label != null && !label.isEmpty()) {
                canvas.drawText(label, x, mid - (text.ascent() + text.descent()) / 2f, text);
                x += text.measureText(label) + dp(8);
            }
        }
    }
}
