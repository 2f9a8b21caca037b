/*
 * Manages four logo overlays in an activity layout, one at each corner: left-top, left-bottom,
 * right-top and right-bottom. Each overlay has its own author text view, and setLogoName writes
 * the same name to all four. The show and hide methods only toggle visibility. The two watermark
 * getters render the left-top and right-top overlays to bitmaps once and then reuse them.
 */
package com.zalvora.far.subluego.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.BitmapHelper;

public class LogoLocationHelper {
    Activity mActivity;

    LinearLayout mLTLogoLayout;
    LinearLayout mLBLogoLayout;
    LinearLayout mRTLogoLayout;
    LinearLayout mRBLogoLayout;

    TextView mLTLogoNameView;
    TextView mLBLogoNameView;
    TextView mRTLogoNameView;
    TextView mRBLogoNameView;

    Bitmap mLeftWatermark;
    Bitmap mRightWatermark;

    /**
     * The activity's content view must already contain all four overlay ids, each with a
     * logoAuthor child, or these lookups return null and the next call throws. Searching within
     * each overlay makes the shared logoAuthor id resolve to four separate TextViews.
     */
    public LogoLocationHelper(Activity activity) {
        mActivity = activity;

        mLTLogoLayout = activity.findViewById(R.id.ltLogo);
        mLTLogoNameView = mLTLogoLayout.findViewById(R.id.logoAuthor);
        mLBLogoLayout = activity.findViewById(R.id.lbLogo);
        mLBLogoNameView = mLBLogoLayout.findViewById(R.id.logoAuthor);
        mRTLogoLayout = activity.findViewById(R.id.rtLogo);
        mRTLogoNameView = mRTLogoLayout.findViewById(R.id.logoAuthor);
        mRBLogoLayout = activity.findViewById(R.id.rbLogo);
        mRBLogoNameView = mRBLogoLayout.findViewById(R.id.logoAuthor);
    }

    public void setLogoName(String name) {
        mLTLogoNameView.setText(name);
        mLTLogoNameView.setVisibility(View.VISIBLE);
        mLBLogoNameView.setText(name);
        mLBLogoNameView.setVisibility(View.VISIBLE);
        mRTLogoNameView.setText(name);
        mRTLogoNameView.setVisibility(View.VISIBLE);
        mRBLogoNameView.setText(name);
        mRBLogoNameView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides the overlays but keeps their layout space, so showing one again causes no
     * relayout shift.
     */
    public void hideAll() {
        mLTLogoLayout.setVisibility(View.INVISIBLE);
        mLBLogoLayout.setVisibility(View.INVISIBLE);
        mRTLogoLayout.setVisibility(View.INVISIBLE);
        mRBLogoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示logo
     */
    public void showLT() {
        // Changes only this corner; call hideAll first when a single logo should be visible.
        mLTLogoLayout.setVisibility(View.VISIBLE);
    }

    public void showLB() {
        mLBLogoLayout.setVisibility(View.VISIBLE);
    }

    public void showRT() {
        mRTLogoLayout.setVisibility(View.VISIBLE);
    }

    public void showRB() {
        mRBLogoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取logo bitmap，用于合成
     * @return
     */
    public Bitmap getLeftWatermark() {
        // The bitmap is built on the first call and cached for good, so later setLogoName or
        // visibility changes do not update it.
        if (mLeftWatermark == null) {
            mLeftWatermark =  BitmapHelper.convertViewToBitmapInBackground(mLTLogoLayout);
        }
        return mLeftWatermark;
    }

    /**
     * The right watermark is taken from the top-right overlay; neither bottom overlay is used for
     * watermarks.
     */
    public Bitmap getRightWatermark() {
        if (mRightWatermark == null) {
            mRightWatermark = BitmapHelper.convertViewToBitmapInBackground(mRTLogoLayout);
        }
        return mRightWatermark;
    }
}
