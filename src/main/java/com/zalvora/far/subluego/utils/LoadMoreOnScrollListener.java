/*
 * Scroll listener for a RecyclerView that calls the abstract onLoadMore when scrolling stops with
 * the last item in view. onScrolled records the last visible position. onScrollStateChanged
 * compares the current item count with previousTotal: growth clears isloading, and shrinking
 * resets the baseline.
 */
package com.zalvora.far.subluego.utils;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.utils.LogUtils.LogUtils;

public abstract class LoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean isloading;
    private LinearLayoutManager mManager;
    private int previousTotal = 0;
    private int lastVisibleItemPosition;
    private int PAGESIZE = 10;

    public LoadMoreOnScrollListener(LinearLayoutManager manager) {
        this.mManager = manager;
    }

    /**
     * Returns true when every item fits on screen. For example, with 5 items, first fully visible
     * 0 and last fully visible 4, 4 + 1 >= 5 is true.
     */
    public static boolean disableLoadMoreIfNotFullPage(LinearLayoutManager layoutManager) {
        return layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && layoutManager.findLastCompletelyVisibleItemPosition() + 1 >= layoutManager.getItemCount();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        int totalItemCount = mManager.getItemCount();
        Log.e("totalItemCount","totalItemCount=" + totalItemCount);

        // For example, previousTotal 10 and count 20 clear isloading and store 20. If the list
        // shrinks to 5, previousTotal becomes 0, so the next call sees growth again.
        if (totalItemCount > previousTotal) {
            isloading = false;
            previousTotal = totalItemCount;
        }else{
            Log.e("previousTotal","previousTotal="+previousTotal);
            if(totalItemCount < previousTotal){
                previousTotal = 0;
            }
        }
        LogUtils.i("lastVisibleItemPosition="+lastVisibleItemPosition+",totalItemCount="+totalItemCount);
        // Fires only at rest and only when the last visible index is the final item, for example
        // index 19 in a list of 20.
        if (!isloading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == totalItemCount) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // findLastVisibleItemPosition also counts an item that is only partly visible.
        lastVisibleItemPosition = mManager.findLastVisibleItemPosition();
    }

    /**
     * 加载更多
     */
    public abstract void onLoadMore();

}
