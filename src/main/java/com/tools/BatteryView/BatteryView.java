/*
 * Draws a battery icon sized to the view: an outlined body, a solid cap on the right, and an inner
 * bar whose width follows the level from setPower. The colour comes from setColor.
 */
package com.tools.BatteryView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery symbol: an outlined body with a cap on the right, filled from the left in proportion
 * to the level (0..100).
 */
public class BatteryView extends View {
    private int mPower = 100;
    private int mColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /** Levels outside 0..100 are clamped. */
    public void setPower(int power) {
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // All sizes come from the view's size: for w = 100 and h = 40 the stroke is 4, the cap 10
        // wide and the body 90.
        float stroke = Math.max(1f, h / 10f);
        float capW = w / 10f;
        float bodyW = w - capW;
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // Inset by half the stroke so the outline is drawn fully inside the body's area.
        mRect.set(stroke / 2, stroke / 2, bodyW - stroke / 2, h - stroke / 2);
        canvas.drawRect(mRect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mRect.set(bodyW, h / 3f, w, h * 2f / 3f);
        canvas.drawRect(mRect, mPaint);
        // The fill keeps a gap of two strokes from the outline. In the example it starts at x = 8,
        // is 74 wide when full, and at level 50 ends at 8 + 74 × 0.5 = 45.
        float inner = stroke * 2;
        float fullW = bodyW - inner * 2;
        mRect.set(inner, inner, inner + fullW * mPower / 100f, h - inner);
        canvas.drawRect(mRect, mPaint);
    }
}
