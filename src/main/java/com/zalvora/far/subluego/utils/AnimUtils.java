/*
 * Flips from one view to another around the X axis, with the second rotation starting only after
 * the first one ends.
 */
package com.zalvora.far.subluego.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AnimUtils {

    public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        final ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(oldView, "rotationX", 0, 90);
        // The new view starts edge-on at -90 degrees and turns flat, and the overshoot tension of
        // 2 swings it past 0 before it settles.
        final ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newView, "rotationX", -90, 0);
        newAnimator.setInterpolator(new OvershootInterpolator(2f));
        oldAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The views are swapped while the old one is edge-on at 90 degrees, which hides
                // the switch, so the whole flip takes twice time.
                oldView.setVisibility(View.GONE);
                newAnimator.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        oldAnimator.setDuration(time).start();
    }
}
