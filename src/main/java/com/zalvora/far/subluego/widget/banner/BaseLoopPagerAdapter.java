package com.zalvora.far.subluego.widget.banner;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager adapter whose pages wrap around: with more than one page the pager can be swiped past the
 * last page back to the first, endlessly. Subclasses give the pages (getPagerCount, getItem,
 * getView) and hear which real page is selected (onPageItemSelected).
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /** How many times the pages are repeated to let the pager wrap around. */
    private static final int LOOPS = 1000;
    protected ViewPager mViewPager;
    private boolean mCanScroll = true;
    private boolean mForceRefresh;

    @SuppressLint("ClickableViewAccessibility")
    public BaseLoopPagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !mCanScroll;
            }
        });
    }

    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View view, ViewGroup container);

    public abstract void onPageItemSelected(int position);

    /** false keeps the pager on its page: swipes are ignored and the pages do not wrap. */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    /** true rebuilds every page on the next notifyDataSetChanged. */
    public void setForceRefresh(boolean forceRefresh) {
        mForceRefresh = forceRefresh;
    }

    private boolean loops() {
        return mCanScroll && getPagerCount() > 1;
    }

    @Override
    public int getCount() {
        return loops() ? getPagerCount() * LOOPS : getPagerCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getView(position % getPagerCount(), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return mForceRefresh ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = getPagerCount();
        // Start in the middle of the repeated pages, on the first real page, so both directions wrap.
        if (loops() && mViewPager.getCurrentItem() < count) {
            mViewPager.setCurrentItem(count * (LOOPS / 2), false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (getPagerCount() > 0) {
            onPageItemSelected(position % getPagerCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
