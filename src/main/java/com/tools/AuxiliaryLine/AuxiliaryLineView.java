/*
 * Draws a rule-of-thirds grid: two vertical and two horizontal lines across the whole view.
 */
package com.tools.AuxiliaryLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Composition guide lines: the frame cut in thirds by two vertical and two horizontal lines.
 */
public class AuxiliaryLineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AuxiliaryLineView(Context context) {
        this(context, null);
    }

    public AuxiliaryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White at about 63% opacity (alpha 160 of 255), so the picture stays visible under the
        // lines.
        mPaint.setColor(Color.argb(160, 255, 255, 255));
        mPaint.setStrokeWidth(2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // i = 1 and 2 give the lines at one and two thirds: on a 900 px wide view the vertical
        // ones sit at x = 300 and 600.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, mPaint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, mPaint);
        }
    }
}
