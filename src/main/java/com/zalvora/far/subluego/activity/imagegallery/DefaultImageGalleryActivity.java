/*
 * Shows a list of image strings, passed in through launch, as a pager with dot indicators and a
 * close-style back button on a gray action bar. Swiping is turned off and taps on an image do
 * nothing.
 */
package com.zalvora.far.subluego.activity.imagegallery;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.banner.NormalLoopPagerAdapter;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认图片画廊页面
 */
public class DefaultImageGalleryActivity extends BaseActivity {

    /**
     * Read from the "list" extra; it is null if the activity was started without that extra.
     */
    List<String> mList;
    ActionBarHelper mActionBarHelper;  //标题操作类
    NormalLoopPagerAdapter mNormalLoopPagerAdapter; //轮播适配器
    ViewPager mViewPager; //轮播视图
    LinearLayout mLinearLayout;     //指示点--小圆点

    public static void launch(ArrayList<String> list) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", list);
        ActivityHelper.changeActivity(bundle, DefaultImageGalleryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_image_gallery);
        StatusBarUtil.StatusBarLightMode(this);
        mList = getIntent().getStringArrayListExtra("list");
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTitle("");
        mActionBarHelper.setBackMenu(R.mipmap.ic_closed);
        mActionBarHelper.setBackground(R.color.gray_d7);
        mViewPager = findViewById(R.id.include_banner_viewPager);
        mLinearLayout = findViewById(R.id.include_banner_indicators);
        // The adapter is given both the pager and the indicator container, so it can keep the dots
        // in step with the pages.
        mNormalLoopPagerAdapter = new NormalLoopPagerAdapter(mViewPager, mLinearLayout);
        // Swiping is disabled, so the user cannot scroll between the images by hand.
        mNormalLoopPagerAdapter.setCanScroll(false);
        mViewPager.setAdapter(mNormalLoopPagerAdapter);
        // Data is pushed only after setAdapter, so the pager is already attached when the pages
        // and dots are built.
        mNormalLoopPagerAdapter.notifyDataSetChanged(mList);
        // Left empty so that tapping an image has no effect.
        mNormalLoopPagerAdapter.setOnBannerItemClickListener(new NormalLoopPagerAdapter.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {

            }
        });
    }

}
