/*
 * Banner variant of the looping pager adapter that keeps the parent's string list, indicator dots
 * and click listener, and changes only how each page is built: it inflates a corner layout,
 * reports clicks with the page's index, and loads the string at that index with Glide.
 */
package com.zalvora.far.subluego.widget.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvora.far.subluego.R;

/**
 * 轮播图
 */
public class BannerLoopPagerAdapter extends NormalLoopPagerAdapter {
    public BannerLoopPagerAdapter(ViewPager viewpager, LinearLayout indicatorsView) {
        super(viewpager, indicatorsView);
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder = new ViewHolder();

        view = LayoutInflater.from(container.getContext()).inflate(R.layout.include_item_banner_image_corner, container, false);
        holder.mImageView = view.findViewById(R.id.image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnBannerItemClickListener) {
                    mOnBannerItemClickListener.onBannerItemClick(position);
                }
            }
        });
        // Unlike the parent, every image is center-cropped with the gray placeholder, and neither
        // mRoundDp nor the sDEFAULT_LOG_IMAGE entry is consulted here.
        Glide.with(holder.mImageView.getContext())
                .load(mStringList.get(position))
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(R.color.gray_80))
                .into(holder.mImageView);
        return view;
    }
}
