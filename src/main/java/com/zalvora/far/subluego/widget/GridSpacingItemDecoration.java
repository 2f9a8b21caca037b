/*
 * Gives each grid cell left and right offsets that sum to the same total in every column, so the
 * columns keep equal widths. Rows are separated by the spacing.
 */
package com.zalvora.far.subluego.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of spanCount columns; includeEdge adds the gap along the
 * grid's outer edges too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // With edges, for 3 columns and spacing 30: column 0 gets 30/10, column 1 gets 20/20
            // and column 2 gets 10/30. Every cell gives up 40 px, and the outer gaps match the
            // inner ones.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            outRect.top = position < mSpanCount ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            // Without edges, for the same grid: 0/20, 10/10 and 20/0, so the outer sides get no
            // gap.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Only rows after the first get a top gap.
            outRect.top = position >= mSpanCount ? mSpacing : 0;
        }
    }
}
