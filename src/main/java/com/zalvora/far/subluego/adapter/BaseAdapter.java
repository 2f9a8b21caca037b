package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the items, inflates rows into CommonViewHolders, keeps
 * the item click listener and the state of the footer row ("pull up to load more", "loading",
 * "no more data") that paged lists show at the end.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    public static final int STATUS_LOAD_MORE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_NO_MORE = 3;
    /** Items the server sends per page. */
    private static final int PAGE_SIZE = 10;

    protected Context context;
    protected List<T> list;
    private int loadingStatus = STATUS_LOAD_MORE;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(View itemView, int position);
    }

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<T>();
    }

    /** Inflates a row layout for the given parent. */
    public View getView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** STATUS_LOADING while a page is requested; STATUS_NO_MORE once the last page has arrived. */
    public void setLoadingstatus(int status) {
        loadingStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Sets the footer after a page arrived. countBefore is the number of items that were loaded
     * before this page: when the page that followed holds fewer than a full page of items there is
     * nothing more to load.
     */
    public void refreshFooterView(int countBefore) {
        refreshFooterView((long) countBefore);
    }

    public void refreshFooterView(long countBefore) {
        loadingStatus = getList().size() - countBefore < PAGE_SIZE ? STATUS_NO_MORE : STATUS_LOAD_MORE;
        notifyDataSetChanged();
    }

    /** The footer's text for the current state. */
    public String getLoadingStatus() {
        switch (loadingStatus) {
            case STATUS_LOADING:
                return context.getString(R.string.loading);
            case STATUS_NO_MORE:
                return context.getString(R.string.footer_no_more);
            default:
                return context.getString(R.string.footer_load_more);
        }
    }
}
