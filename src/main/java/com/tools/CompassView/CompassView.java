package com.tools.CompassView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial: ticks every 30 degrees and N/E/S/W, turned so the current heading sits under the
 * fixed marker at the top.
 */
public class CompassView extends View {
    private float mHeading = 0f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final String[] LABELS = {"N", "E", "S", "W"};

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the dial to a sensor heading corrected by the screen's rotation in degrees, and
     * returns that corrected heading in whole degrees, 0..359 (the caller's direction bands are whole degrees).
     */
    public float setRotate(float degree, int screenRotation) {
        float heading = (degree + screenRotation) % 360f;
        if (heading < 0) {
            heading += 360f;
        }
        mHeading = heading;
        invalidate();
        return Math.round(heading) % 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        if (r <= 0) {
            return;
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(1f, r / 40f));
        canvas.drawCircle(cx, cy, r, mPaint);
        canvas.drawLine(cx, cy - r * 1.1f, cx, cy - r * 0.8f, mPaint);
        canvas.save();
        canvas.rotate(-mHeading, cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int angle = 0; angle < 360; angle += 30) {
            canvas.drawLine(cx, cy - r, cx, cy - r * (angle % 90 == 0 ? 0.8f : 0.9f), mPaint);
            if (angle % 90 == 0) {
                mPaint.setColor(angle == 0 ? Color.RED : Color.WHITE);
                canvas.drawText(LABELS[angle / 90], cx, cy - r * 0.55f, mPaint);
                mPaint.setColor(Color.WHITE);
            }
            canvas.rotate(30, cx, cy);
        }
        canvas.restore();
    }
}
