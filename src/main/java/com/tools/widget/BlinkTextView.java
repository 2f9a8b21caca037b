package com.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that can blink (fade out and in repeatedly), e.g. the depth when it passes the limit.
 */
public class BlinkTextView extends AppCompatTextView {
    private boolean isBlinking = false;

    public BlinkTextView(Context context) {
        this(context, null);
    }

    public BlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starting again while it blinks keeps the running animation. */
    public void startBlink() {
        if (isBlinking) {
            return;
        }
        isBlinking = true;
        AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    public void stopBlink() {
        isBlinking = false;
        clearAnimation();
    }
}
