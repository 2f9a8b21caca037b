/*
 * Shows a swipeable full-screen preview of the media list held in DataUtil, starting at the
 * "imagePosition" extra, and lets the user toggle each page's selection in the shared
 * SelectionManager. The pager adapter builds one ImageView per page and loads it through
 * ConfigManager's image loader. Page changes and taps on the mark both go through showPage, which
 * redraws the "n/total" title and the check mark from SelectionManager's state. Back finishes
 * without setting a result, and commit finishes with RESULT_OK, so the list must be placed in
 * DataUtil before this screen starts.
 */
package com.jalrato.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.jalrato.bean.MediaFile;
import com.jalrato.manager.ConfigManager;
import com.jalrato.manager.SelectionManager;
import com.jalrato.utils.DataUtil;
import com.jalrato.view.HackyViewPager;

import java.util.List;

/**
 * Pages through the media handed over in DataUtil from "imagePosition" on; the mark selects or
 * unselects the page shown, the commit button ends with RESULT_OK so the picker returns the
 * selection.
 */
public class ImagePreActivity extends BaseActivity {
    private List<MediaFile> mMediaFileList;
    private TextView mTvTitle;
    private ImageView mIvCheck;
    private HackyViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_image);
        // The list reference is read once here, so a later setMediaData call replaces DataUtil's
        // reference but not the one this screen pages through.
        mMediaFileList = DataUtil.getInstance().getMediaData();
        mTvTitle = findViewById(R.id.tv_title);
        mIvCheck = findViewById(R.id.iv_item_check);
        mViewPager = findViewById(R.id.vp_preview);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mMediaFileList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreActivity.this);
                // Without a configured loader the page stays an empty ImageView instead of
                // failing.
                if (ConfigManager.getInstance().getImageLoader() != null) {
                    ConfigManager.getInstance().getImageLoader().loadPreImage(imageView, mMediaFileList.get(position).getPath());
                }
                // The view must be added to the container and returned, so that isViewFromObject's
                // identity check matches it and destroyItem can remove it.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The default of 0 opens the first page. When the position is 0 the pager is already on
        // that page and reports no page change, so showPage is called directly below to draw the
        // title and mark for the starting page.
        int position = getIntent().getIntExtra("imagePosition", 0);
        mViewPager.setCurrentItem(position);
        showPage(position);
        mIvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addImageToSelectList toggles: it removes a picked medium, and otherwise adds it
                // unless the limit is reached. Its false result is ignored here, so at the limit
                // the mark simply stays off after the redraw.
                SelectionManager.getInstance().addImageToSelectList(mMediaFileList.get(mViewPager.getCurrentItem()));
                showPage(mViewPager.getCurrentItem());
            }
        });
        findViewById(R.id.iv_actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK only signals the caller; the selection itself stays in
                // SelectionManager and is not put into a result Intent here.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void showPage(int position) {
        // A position outside the list, such as an "imagePosition" extra past the end or any
        // position on an empty list, leaves the title and mark unchanged instead of throwing.
        if (position < 0 || position >= mMediaFileList.size()) {
            return;
        }
        // The title is 1-based: position 2 in a list of 5 shows "3/5".
        mTvTitle.setText((position + 1) + "/" + mMediaFileList.size());
        mIvCheck.setImageResource(SelectionManager.getInstance().isImageSelect(mMediaFileList.get(position))
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}
