// Stand-in for CircleProgressBar (com.dinuscxj.progressbar, not served): a ring drawn on the Canvas whose arc
// shows progress out of 100, with the percentage in the middle unless the formatter is set to null.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    /**
     * Fixed at 100 here; the library's max can be changed with setMax.
     */
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private ProgressFormatter formatter = new ProgressFormatter() {
        @Override
        public CharSequence format(int progress, int max) {
            return progress * 100 / max + "%";
        }
    };

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library styles the bar from attrs (style, colors, stroke and text size); this stub
     * ignores them and draws a fixed blue arc.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        formatter = progressFormatter;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 20f);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(60, 0x33, 0x99, 0xFF));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
        if (formatter != null) {
            CharSequence text = formatter.format(progress, MAX);
            if (text != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(getHeight() / 4f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text.toString(), getWidth() / 2f,
                        getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
            }
        }
    }
}
