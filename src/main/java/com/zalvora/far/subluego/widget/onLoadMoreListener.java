/*
 * Fires a load-more callback when scrolling settles at the end of a linear list. onScrolled
 * records only whether the latest movement had a positive dy, and onScrollStateChanged checks that
 * flag when the state turns idle.
 */
package com.zalvora.far.subluego.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoading(itemCount, lastVisiblePosition) when the list comes to rest after an upward
 * scroll with its last row (the footer) visible.
 */
public abstract class onLoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean mScrolledUp;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Each scroll step overwrites this, so a final step with dy of 0 or less cancels the
        // trigger.
        mScrolledUp = dy > 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !mScrolledUp || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int count = manager.getItemCount();
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Example: 20 items with position 19 visible calls onLoading(20, 19). An empty list never
        // fires.
        if (count > 0 && last == count - 1) {
            onLoading(count, last);
        }
    }

    protected abstract void onLoading(int count, int lastPosition);
}
