/*
 * Pager adapter over a list of image strings that keeps a row of indicator dots in step with the
 * pages. Each notifyDataSetChanged overload copies the strings into mStringList, rebuilds the dots
 * and then refreshes the pager. getView builds one page per position and loads its string with
 * Glide. onPageItemSelected moves the activated state from the dot at mLastPosition to the
 * selected dot. The list, the dot count and mLastPosition are state shared by these calls, and the
 * adapter registers itself as the ViewPager's page change listener.
 */
package com.zalvora.far.subluego.widget.banner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalvora.far.subluego.R;
import com.evvotec.MeasureHelper;

import java.util.ArrayList;
import java.util.List;

public class NormalLoopPagerAdapter extends BaseLoopPagerAdapter {
    /**
     * Read by the click handlers at click time, so a listener set after pages exist still receives
     * clicks.
     */
    public OnBannerItemClickListener mOnBannerItemClickListener;
    private LinearLayout mIndicatorsView;
    private RelativeLayout.LayoutParams mGravityParams;
    /**
     * The notify methods clear and refill this list rather than replace it, so later edits to a
     * caller's list have no effect here.
     */
    public List<String> mStringList;
    /**
     * Corner radius in dp; zero or less loads images unrounded.
     */
    public int mRoundDp;

    public final static String sDEFAULT_LOG_IMAGE = "sDEFAULT_LOG_IMAGE";

    private Gravity mGravity = Gravity.CENTER;
    /**
     * Index of the currently activated dot, reset to 0 whenever the dots are removed or rebuilt.
     */
    public int mLastPosition;

    public NormalLoopPagerAdapter(ViewPager viewPager, LinearLayout indicatorsView) {
        super(viewPager);
        this.mIndicatorsView = indicatorsView;
        // The indicator view must sit in a RelativeLayout, or this cast throws; setIndicatorsView
        // later adds placement rules to this same params object.
        mGravityParams = (RelativeLayout.LayoutParams) indicatorsView.getLayoutParams();
        mStringList = new ArrayList<>();
        viewPager.addOnPageChangeListener(this);
    }

    public void notifyDataSetChanged(List<String> stringList) {
        mStringList.clear();
        mStringList.addAll(stringList);
        // Dots are 8dp squares with 6dp side margins and the default selector drawable, placed by
        // the gravity set beforehand through setIndicatorsViewGravity.
        setIndicatorsView(MeasureHelper.dip2px(8), MeasureHelper.dip2px(6), mGravity, R.drawable.selector_banner_indicatior);
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChangedWithRound(List<String> stringList, int dp) {
        // Stored before the refresh so that pages built afterwards use this radius.
        mRoundDp = dp;
        notifyDataSetChanged(stringList);
    }

    public void notifyDataSetChanged(List<String> stringList, int drawable) {
        mStringList.clear();
        mStringList.addAll(stringList);
        // A measure of -1 makes each dot wrap its drawable's size, with 3dp side margins.
        setIndicatorsView(-1, MeasureHelper.dip2px(3), mGravity, drawable);
        super.notifyDataSetChanged();
    }

    public void setRoundDp(int mRoundDp) {
        this.mRoundDp = mRoundDp;
    }

    public void setIndicatorsViewGravity(Gravity gravity) {
        mGravity = gravity;
    }

    // 设置 indicatorsView 初始化
    public void setIndicatorsView(int measure, int margin, Gravity gravity, int res) {
        // Existing dots are removed when the list has at most one item, and left as they are when
        // their count already matches the list.
        if (mStringList.size() <= 1) {
            mIndicatorsView.removeAllViews();
            mLastPosition = 0;
            return;
        }
        // Example: going from 3 items to 3 new ones keeps the old dots, mLastPosition and
        // placement even if the gravity or drawable changed, while going from 3 items to 5
        // rebuilds all five dots.
        if (mIndicatorsView.getChildCount() == mStringList.size()) {
            return;
        }
        mIndicatorsView.removeAllViews();
        mLastPosition = 0;
        // A null gravity is placed like RIGHT, and NONE adds no rule.
        if (gravity == Gravity.RIGHT || gravity == null) {
            mGravityParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mGravityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (gravity == Gravity.CENTER) {
            mGravityParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mGravityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (gravity == Gravity.BOTTOM_OUT) {
            mGravityParams.addRule(RelativeLayout.BELOW, R.id.include_banner_viewPager);
            mGravityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (gravity == Gravity.NONE) {

        }

        for (int i = 0; i < getPagerCount(); i++) {
            ImageView imageView = new ImageView(mIndicatorsView.getContext());
            LinearLayout.LayoutParams params;
            if (measure < 0) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params = new LinearLayout.LayoutParams(measure, measure);
            }
            params.setMargins(margin, 0, margin, 0);
            imageView.setLayoutParams(params);
            imageView.setImageResource(res);
            mIndicatorsView.addView(imageView);
        }
    }

    @Override
    public int getPagerCount() {
        return mStringList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStringList.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder = new ViewHolder();

        // A new view is inflated on every call, so the passed-in view is never reused.
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.include_item_banner_image, container, false);
        holder.mImageView = view.findViewById(R.id.item_pager_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnBannerItemClickListener) {
                    mOnBannerItemClickListener.onBannerItemClick(position);
                }
            }
        });
        int placeholderRes = R.color.gray_80;
        // TextUtils.isEmpty is true for null, so a null entry skips equals instead of throwing;
        // the sentinel string switches the placeholder to the default image.
        if (!TextUtils.isEmpty(mStringList.get(position)) && mStringList.get(position).equals(sDEFAULT_LOG_IMAGE)) {
            placeholderRes = R.mipmap.use_detail_bgimage_default;
        }
        if (mRoundDp > 0) {
            Glide.with(holder.mImageView.getContext())
                    .load(mStringList.get(position))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(MeasureHelper.dip2px(mRoundDp))))
                    .apply(RequestOptions.placeholderOf(placeholderRes))
                    .into(holder.mImageView);
        } else {
            Glide.with(holder.mImageView.getContext())
                    .load(mStringList.get(position))
                    .apply(RequestOptions.placeholderOf(placeholderRes))
                    .into(holder.mImageView);
        }

        return view;
    }

    public class ViewHolder {
        ImageView mImageView;
    }

    @Override
    public void onPageItemSelected(int selectPosition) {
        // Both positions must index existing dots, and mLastPosition starts at 0. A list of at
        // most one item has no dots.
        if (mIndicatorsView.getChildCount() == 0) {
            return;
        }
        mIndicatorsView.getChildAt(mLastPosition).setActivated(false);
        // Example: with dot 0 active, selecting 2 deactivates dot 0, activates dot 2 and sets
        // mLastPosition to 2; a position past the last dot makes getChildAt return null and
        // throws.
        mIndicatorsView.getChildAt(selectPosition).setActivated(true);
        mLastPosition = selectPosition;

    }

    /**
     * 点击回调接口
     */
    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnBannerItemClickListener = listener;
    }
}
