/*
 * Turns a container over by rotating it about its vertical centre line over 600 ms with ease-in
 * and ease-out, swapping which face is visible at the midpoint. Call reverse() before starting the
 * animation to run it back the other way. The transformation is not kept after the end, so the
 * container is left unrotated.
 */
package com.zalvora.far.subluego.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card over: the container rotates about its vertical axis; at half way the front view is
 * hidden and the back view shown. reverse() turns from the back to the front instead.
 */
public class FlipAnimation extends Animation {
    private final Camera mCamera = new Camera();
    private View mFromView;
    private View mToView;
    private float mCenterX;
    private float mCenterY;
    /**
     * False after reverse(); it flips the sign of every angle so the turn goes the opposite way.
     */
    private boolean mForward = true;

    public FlipAnimation(View fromView, View toView) {
        mFromView = fromView;
        mToView = toView;
        setDuration(600);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        mForward = false;
        View swap = mToView;
        mToView = mFromView;
        mFromView = swap;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the middle of the animated view, measured when the animation is first set
        // up for it.
        mCenterX = width / 2f;
        mCenterY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = (float) (180.0 * interpolatedTime);
        // For the second half the angle jumps from 90 to -90: at t=0.75 it is 135 - 180 = -45. The
        // new face therefore turns from edge-on back to flat and is never seen mirrored.
        // Visibility is reset on every frame past the midpoint.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            mFromView.setVisibility(View.GONE);
            mToView.setVisibility(View.VISIBLE);
        }
        if (!mForward) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Moving to the centre before the rotation and back after it makes the pivot the view's
        // centre instead of its top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
