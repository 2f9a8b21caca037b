package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar (0..100) drawn as a rounded track with a rounded filled part.
 */
public class RoundedRectProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#D8D8D8"));
        canvas.drawRoundRect(rect, r, r, paint);
        rect.right = getWidth() * progress / 100f;
        paint.setColor(Color.parseColor("#0073CE"));
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
