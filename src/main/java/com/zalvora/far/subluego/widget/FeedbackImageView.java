/*
 * An image view that darkens its drawable while pressed by applying a color matrix that shifts the
 * red, green and blue channels, and clears the filter on release. Press feedback can be switched
 * off, and the shift can be changed.
 */
package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FeedbackImageView extends AppCompatImageView {
    boolean isPressFeed = true;
    int mBrightness = -50;

    /**
     * This is a 4x5 color matrix whose entries 4, 9 and 14 are the R, G and B offsets. It reads
     * mBrightness because that field is initialized first. At the default -50, a channel value of
     * 200 becomes 150, and values below 50 clamp to 0.
     */
    public final float[] SRC_PRESSED = new float[]{
            1f, 0f, 0f, 0f, mBrightness,
            0f, 1f, 0f, 0f, mBrightness,
            0f, 0f, 1f, 0f, mBrightness,
            0f, 0f, 0f, 1f, 0f};

    public FeedbackImageView(Context context) {
        super(context);
    }

    public FeedbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPressFeed(boolean status) {
        isPressFeed = status;
    }

    /**
     * Updates the matrix in place, and the change shows on the next press because setFilter builds
     * a new filter from the array each time.
     */
    public void setBrightness(int brightness) {
        mBrightness = brightness;
        SRC_PRESSED[4] = brightness;
        SRC_PRESSED[9] = brightness;
        SRC_PRESSED[14] = brightness;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // With feedback off, the drawable's filter is neither set nor cleared, so any filter set
        // elsewhere is left alone.
        if (isPressFeed) {
            if (pressed) {
                setFilter();
            } else {
                removeFilter();
            }
        }
    }

    public void setFilter() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(SRC_PRESSED);
            drawable.setColorFilter(colorFilter);
        }
    }

    public void removeFilter() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }
}
