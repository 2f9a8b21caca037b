/*
 * Wraps a RecyclerView row and caches child views by id in a SparseArray, so repeated binds skip
 * findViewById. Every setter gets its view through getView and returns the holder, so calls on one
 * row can be chained.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private View contentView;
    private SparseArray<View> mViews;

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.contentView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * 给TextView设置字符串
     */
    public CommonViewHolder setText(int viewId, String str) {
        TextView tv = (TextView) getView(viewId);
        tv.setText(str);
        return this;
    }

    /**
     * 给ImageView设置本地资源图片id
     */
    public CommonViewHolder setImageResource(int viewId, int id) {
        ImageView iv = getView(viewId);
        iv.setImageResource(id);
        return this;
    }

    /**
     * 给TextView设置字符串颜色
     */
    public CommonViewHolder setTextColor(int viewId, int color, Context context) {
        TextView tv = (TextView) getView(viewId);
        // color is a color resource id resolved through the given context, whereas
        // setBackgroundColor takes a color value that is already resolved.
        tv.setTextColor(context.getResources().getColor(color));
        return this;
    }

    /**
     * 给View设置背景色
     */
    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 给View设置背景资源
     */
    public CommonViewHolder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }


    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * The cast is unchecked, so a wrong expected type fails with ClassCastException at the
     * caller's assignment, not here. An id missing from the row gives null; the null is stored but
     * fails the cache test, so the next call searches again.
     */
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = contentView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
