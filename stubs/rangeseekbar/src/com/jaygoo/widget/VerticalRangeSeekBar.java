// Stand-in for VerticalRangeSeekBar (com.jaygoo.widget, not served): a vertical slider drawn on the Canvas with
// a value range (min at the bottom, max at the top) and one thumb; when enabled, dragging moves the thumb.
// Gravity places the track across the view: 0 = start, 1 = end, 2 = centre.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalRangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f, max = 100f, progress;
    private int gravity;

    public VerticalRangeSeekBar(Context context) {
        this(context, null);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // XML attributes are ignored here, unlike the library, which reads range, colours and mode
        // from them, so each bar starts with a range of 0 to 100.
        super(context, attrs, defStyleAttr);
    }

    /**
     * A max at or below min is accepted here, unlike the library, which throws
     * IllegalArgumentException for it.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(progress);
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    private float thumbRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = thumbRadius();
        float span = getHeight() - 2 * r;
        if (span > 0 && max > min) {
            float fraction = 1f - (event.getY() - r) / span;
            setProgress(min + Math.max(0f, Math.min(1f, fraction)) * (max - min));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float x = gravity == 0 ? r : gravity == 1 ? getWidth() - r : getWidth() / 2f;
        float top = r, bottom = getHeight() - r;
        float fraction = max > min ? (progress - min) / (max - min) : 0f;
        float y = bottom - fraction * (bottom - top);
        paint.setStrokeWidth(r / 2f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
        canvas.drawLine(x, top, x, bottom, paint);
        paint.setColor(isEnabled() ? Color.rgb(0xFF, 0xEF, 0x00) : Color.LTGRAY);
        canvas.drawLine(x, y, x, bottom, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, r, paint);
    }
}
