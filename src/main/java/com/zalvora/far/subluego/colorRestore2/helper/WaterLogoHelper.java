/*
 * Builds left- and right-hand logo overlays from two inflated layouts, lets callers write the same
 * author name into both, and turns each view into a bitmap on first request. Each bitmap is cached
 * and reused until release recycles it. So setLogoName must run before the first getter, or after
 * release, for the name to appear in the image.
 */
package com.zalvora.far.subluego.colorRestore2.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.BitmapHelper;

public class WaterLogoHelper {
    Activity mActivity;
    View mLeftView, mRightView;
    Bitmap mLeftWatermark, mRightWatermark;
    TextView mLeftNameView, mRightNameView;

    public WaterLogoHelper(Activity activity) {
        this.mActivity = activity;
        // Inflated with no parent, so these views are never attached to a window and are only
        // drawn through the snapshot helper.
        mLeftView = LayoutInflater.from(activity).inflate(R.layout.include_restore_logo_left, null);
        mRightView = LayoutInflater.from(mActivity).inflate(R.layout.include_restore_logo_right, null);
        mLeftNameView = mLeftView.findViewById(R.id.logoAuthor);
        mRightNameView = mRightView.findViewById(R.id.logoAuthor);
    }

    public void setLogoName(String name) {
        mLeftNameView.setText(name);
        mLeftNameView.setVisibility(View.VISIBLE);

        mRightNameView.setText(name);
        mRightNameView.setVisibility(View.VISIBLE);
    }

    public Bitmap getLeftWatermark() {
        // release sets the field back to null, so the next call here takes a fresh snapshot of the
        // view.
        if (mLeftWatermark == null) {
            mLeftWatermark = BitmapHelper.getCacheBitmapFromView(mLeftView);
        }
        return mLeftWatermark;
    }

    public Bitmap getRightWatermark() {
        if (mRightWatermark == null) {
            mRightWatermark = BitmapHelper.getCacheBitmapFromView(mRightView);
        }
        return mRightWatermark;
    }

    public void release(){
        if (mLeftWatermark != null) {
            mLeftWatermark.recycle();
            mLeftWatermark = null;
        }

        if (mRightWatermark != null) {
            mRightWatermark.recycle();
            mRightWatermark = null;
        }
    }
}
