/*
 * Feeds a looping ViewPager banner with a list of image URLs or paths and keeps a row of indicator
 * dots in step with it. A notifyDataSetChanged overload copies the new list, rebuilds the dots and
 * then refreshes the pager. getView inflates a fresh page on each call and loads the image with
 * Glide, using rounded corners when a radius is set and otherwise an optional YUV colour-restore
 * conversion. The constructor registers the adapter as the pager's page listener, and each
 * selected page activates its dot and deactivates the previous one.
 */
package com.zalvora.far.subluego.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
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
import com.zalvora.far.subluego.widget.banner.BaseLoopPagerAdapter;
import com.zalvora.far.subluego.widget.banner.NormalLoopPagerAdapter;
import com.zalvora.far.subluego.widget.banner.Gravity;
import com.evvotec.Image.ImageConvertRgbYuvHelper;
import com.evvotec.MeasureHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareQualityImagePagerAdapter extends BaseLoopPagerAdapter {

    /**
     * Dot container; each child's index equals its page index.
     */
    private LinearLayout mIndicatorsView;
    private int mLastPosition;

    private Gravity mGravity = Gravity.CENTER;
    private RelativeLayout.LayoutParams mGravityParams;
    private NormalLoopPagerAdapter.OnBannerItemClickListener mOnBannerItemClickListener;
    private List<String> mStringList;
    private int mRoundDp;

    /**
     * Only used when no corner radius is set.
     */
    boolean isColorRestore = false;

    /**
     * A list entry equal to this marker gets the default background placeholder instead of grey.
     */
    public static final String sDEFAULT_LOG_IMAGE  = "sDEFAULT_LOG_IMAGE";


    String TAG = "ShareQualityImagePagerAdapter";

    public ShareQualityImagePagerAdapter(ViewPager viewpager, LinearLayout indicators) {
        super(viewpager);
        this.mIndicatorsView = indicators;
        // The indicator container must sit in a RelativeLayout. The gravity rules are later added
        // to this same params object.
        mGravityParams = (RelativeLayout.LayoutParams) indicators.getLayoutParams();
        mStringList = new ArrayList<>();
        // The adapter itself receives page changes, which drive onPageItemSelected.
        viewpager.addOnPageChangeListener(this);
    }
    public void notifyDataSetChanged(List<String> stringList ) {
        mStringList.clear();
        mStringList.addAll(stringList);
        // Fixed 8dp dots with 6dp margins on each side.
        int size = MeasureHelper.dip2px(2 * 4f);
        int margin = MeasureHelper.dip2px(3 * 2f);
        // The dots are rebuilt before the pager refresh.
        setIndicatorsView(size, margin, mGravity, R.drawable.selector_banner_indicatior);
        super.notifyDataSetChanged();
    }
    public void setColorRestore(boolean colorRestore) {
        isColorRestore = colorRestore;
    }

    /**
     * The radius is stored first so pages built by the refresh use it.
     */
    public void notifyDataSetChangedWithRound(List<String> stringList,int roundDp) {
        mRoundDp = roundDp;
        this.notifyDataSetChanged(stringList);
    }

    public void notifyDataSetChanged(List<String> stringList,int drawable) {
        mStringList.clear();
        mStringList.addAll(stringList);
        int margin = MeasureHelper.dip2px(3f);
        // A size of -1 makes each dot wrap the given drawable, with 3dp margins.
        setIndicatorsView(-1, margin, mGravity,drawable);
        super.notifyDataSetChanged();
    }


    /**
     * Applies to pages created after the call.
     */
    public void setRoundDp(int roundDp) {
        this.mRoundDp = roundDp;
    }

    /**
     * @param gravity 指示器显示位置
     */
    public void setIndicatorsViewGravity(Gravity gravity) {
        // Takes effect the next time the dots are rebuilt.
        this.mGravity = gravity;
    }

    /**
     * 设置 指示器
     *
     * @param size      宽高大小
     * @param margin    间距
     * @param gravity   位置
     * @param selectRgb shape
     */
    public void setIndicatorsView(int size, int margin, Gravity gravity, int selectRgb) {
        // The rebuild is skipped when the dot count already equals the item count, so a new size,
        // gravity or drawable for a list of the same length is not applied. For example, three
        // dots for three items stay as they are. A list of zero or one item shows no dots.
        if (mIndicatorsView.getChildCount() == mStringList.size() || mStringList.size() <= 1) {
            if (mStringList.size() <= 1) {
                mIndicatorsView.removeAllViews();
            }
            return;
        }
        mIndicatorsView.removeAllViews();

        // A null gravity is placed like RIGHT. Rules are only ever added to the shared params
        // here, never cleared.
        if (gravity == Gravity.RIGHT || gravity == null) {
            mGravityParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mGravityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else if (gravity == Gravity.CENTER) {
            mGravityParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mGravityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        else if (gravity == Gravity.BOTTOM_OUT) {
            mGravityParams.addRule(RelativeLayout.BELOW,R.id.include_banner_viewPager);
            mGravityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        else if (gravity == Gravity.NONE) {
            //不做处理
        }
        // One dot per item, all with the same drawable; the selected dot is shown through
        // setActivated.
        for (int i = 0; i < getPagerCount(); i++) {
            ImageView mCircleImageView = new ImageView(mIndicatorsView.getContext());
            LinearLayout.LayoutParams mParams;
            // A negative size means wrap content.
            if (size < 0){
                mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }else {
                mParams = new LinearLayout.LayoutParams(size, size);
            }
            mParams.setMargins(margin, 0, margin, 0);
            mCircleImageView.setLayoutParams(mParams);
            mCircleImageView.setImageResource(selectRgb);
            mIndicatorsView.addView(mCircleImageView);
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
        // The recycled view argument is ignored; a new page is inflated each time.
        final ViewHolder mViewHolder = new ViewHolder();
        View mRootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_share_quality_image, container, false);
        mViewHolder.mImageView = mRootView.findViewById(R.id.item_pager_image);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBannerItemClickListener != null) {
                    // Reports the item index captured when the page was built.
                    mOnBannerItemClickListener.onBannerItemClick(position);
                }
            }
        });
        String urlString = mStringList.get(position);
        Log.i(TAG, "getView: " + urlString);
        // The placeholder is grey by default; the marker entry gets the default image instead.
        int defaultImage = R.color.gray_80;
        if (!TextUtils.isEmpty(urlString) && urlString.equals(sDEFAULT_LOG_IMAGE)){
            defaultImage = R.mipmap.use_detail_bgimage_default;
        }
        // A corner radius takes precedence, so colour restore is skipped whenever mRoundDp > 0.
        if (mRoundDp > 0) {
            Glide.with(mViewHolder.mImageView.getContext())
                    .load(mStringList.get(position))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(MeasureHelper.dip2px(mRoundDp))))
                    .apply(RequestOptions.placeholderOf(defaultImage))
                    .into((mViewHolder.mImageView));
        } else {
            if (isColorRestore) {
                int finalDefaultImage = defaultImage;
                // The converter hands back a bitmap, which Glide then shows in this page's image
                // view.
                ImageConvertRgbYuvHelper.convert(mStringList.get(position), new ImageConvertRgbYuvHelper.OnGetYuvColorRestoreListener() {
                    @Override
                    public void onGetYuvColorRestore(byte[] yuv, Bitmap bitmap) {
                        Log.i(TAG, "onGetYuvColorRestore: ");
                        Glide.with(mViewHolder.mImageView.getContext())
                                .load(bitmap)
                                .apply(RequestOptions.placeholderOf(finalDefaultImage))
                                .into(mViewHolder.mImageView);

                    }
                });
            }
            else {
                Log.i(TAG, "getView: ");
                Glide.with(mViewHolder.mImageView.getContext())
                        .load(mStringList.get(position))
                        .apply(RequestOptions.placeholderOf(defaultImage))
                        .into((mViewHolder.mImageView));
            }


        }
        return mRootView;
    }

    @Override
    public void onPageItemSelected(int position) {
        // A position without a dot is skipped. mLastPosition starts at 0,
        // so the first call deactivates the first dot.
        View lastDot = mIndicatorsView.getChildAt(mLastPosition);
        if (lastDot != null) {
            lastDot.setActivated(false);
        }
        View dot = mIndicatorsView.getChildAt(position);
        if (dot != null) {
            dot.setActivated(true);
        }
        // Remembered so the next selection can deactivate this dot.
        mLastPosition = position;
    }

    /**
     * Holds the page's image view for the loading code in getView.
     */
    public class ViewHolder {
        ImageView mImageView;
    }


    /**
     * Takes NormalLoopPagerAdapter's listener type, not the interface declared below.
     */
    public void setOnBannerItemClickListener(NormalLoopPagerAdapter.OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    public interface OnBannerItemClickListener {
        /**
         * item被点击
         */
        void onBannerItemClick(int index);
    }
}
