/*
 * Draws a light gray pill-shaped track and then a blue fill over it whose width follows the
 * progress. setProgress keeps the value between 0 and 100 and schedules a redraw.
 */
package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with rounded ends: progress 0 to 100 fills the track from the left.
 */
public class RoundedRectProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // mRect is reused for the fill by moving only its right edge: a width of 400 at progress
        // 25 fills from 0 to 100.
        mRect.right = getWidth() * mProgress / 100f;
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
