/*
 * Shows each string of a list as one item_post_content row, with no footer and no click handling.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.zalvora.far.subluego.R;

import java.util.ArrayList;
import java.util.List;

public class PostContentAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list=new ArrayList<>();
    public PostContentAdapter(Context context, List<String> list) {
        super(context,list);
        // Keeps the same list object that was passed to super, so onBindViewHolder reads from the
        // list the base class holds.
        this.list=list;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.content_tv, list.get(position));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return new CommonViewHolder(getView(parent, R.layout.item_post_content));
    }

    @Override
    public int getItemCount() {
        if(getList().size()==0){
            return 0;
        }else{
            return getList().size();

        }
    }
}
