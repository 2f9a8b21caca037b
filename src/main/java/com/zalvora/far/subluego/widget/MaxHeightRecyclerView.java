/*
 * A RecyclerView whose height can be capped by a maxHeight XML attribute. It also asks its parent
 * not to intercept touches, so it keeps its own scroll gestures inside a scrolling parent.
 */
package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * A value of 0 means no cap; it is read only when the view is built with attributes, so the
     * context-only constructor leaves it at 0.
     */
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context,attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        initialize(context,attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, so a scrolling parent cannot take over a gesture that starts in
        // this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化
     * @param context
     * @param attrs
     */
    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which are negative
        // values, so onMeasure treats them as no cap.
        mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight,mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the list be shorter than the cap. With a 300 px cap, 500 px of content
        // measures 300 and 120 px measures 120. The parent's own height spec is replaced entirely
        // when a cap is set.
        heightMeasureSpec = mMaxHeight > 0? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
